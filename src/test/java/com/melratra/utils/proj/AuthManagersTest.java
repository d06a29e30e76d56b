/*
 * Exercises AuthAreaManager and AuthorisationsManager on a test database connection; both tables
 * are emptied before every test. The area tests cover saving the same name as an update, paging
 * with list_All, case-insensitive LIKE search, and refusal of a blank description through
 * BuException. The authorisation tests cover an id taken from a sequence when -1 is given, rows
 * per contact id and area, update through load then save, and delete by contact id.
 */
package com.melratra.utils.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import com.melratra.TestDb;
import com.melratra.utils.DBTools;
import com.melratra.data.BuException;

public class AuthManagersTest {

  Connection conn;
  AuthAreaManager areas;
  AuthorisationsManager auths;

  @Before
  public void start() throws Exception {
    conn = TestDb.open();
    areas = new AuthAreaManager(conn);
    auths = new AuthorisationsManager(conn);
    // Clears both tables so every count starts from zero.
    areas.deleteAll();
    auths.deleteAll();
  }

  @Test
  public void authAreaSaveLoadListSearchDelete() throws Exception {
    areas.save(new AuthArea("NEWS", "News pages"));
    areas.save(new AuthArea("ADMIN", "Administration"));
    areas.save(new AuthArea("SHOP", "Shop"));
    // Saving an existing name again updates the row instead of adding one, so count_All stays at
    // 3.
    areas.save(new AuthArea("NEWS", "News pages"));
    AuthArea loaded = (AuthArea) areas.load("NEWS");
    assertEquals("News pages", loaded.getDescription());
    assertEquals(3, areas.count_All());
    // list_All(1, 1) returns one row starting at offset 1; the test expects NEWS, the second of
    // ADMIN, NEWS, SHOP in name order.
    Vector page = areas.list_All(1, 1);
    assertEquals("NEWS", ((AuthArea) page.get(0)).getAreaName());
    assertEquals(1, page.size());
    // 0, 0 returns every match, and lower-case s matches both NEWS and SHOP.
    assertEquals(2, areas.list_SearchLikeName(0, 0, "s").size());
    assertEquals(2, areas.count_SearchLikeName("S"));
    // A quote in the search text must not break the query; it simply matches nothing.
    assertEquals(0, areas.count_SearchLikeName("o'neil"));
    areas.delete("NEWS");
    assertNull(areas.load("NEWS"));
    assertEquals(2, areas.count_All());
  }

  @Test
  public void invalidAuthAreaIsRefused() throws Exception {
    try {
      areas.save(new AuthArea("NEWS", ""));
      fail();
    } catch (BuException e) {
      // The refused save leaves no row behind.
      assertEquals(0, areas.count_All());
    }
  }

  @Test
  public void authorisationsTakeIdFromSequenceAndUpdate() throws Exception {
    // -1 asks for an id from the sequence, and save writes that id back into the object.
    Authorisations a = new Authorisations(-1, "NEWS", 1, 1, 0, 0);
    auths.save(a);
    assertTrue(a.getContactid() > 0);
    auths.save(new Authorisations(42, "SHOP", 0, 1, 0, 0));
    auths.save(new Authorisations(7, "SHOP", 0, 1, 0, 0));
    // Contact 7 now has a SHOP row and a FORUM row; the FORUM save does not overwrite SHOP, whose
    // cre stays 0.
    auths.save(new Authorisations(7, "FORUM", 1, 1, 1, 1));
    assertEquals(1, DBTools.getCountFromDB(conn, "select count(*) from authorisations where contactid=7 and area='SHOP' and cre=0"));
    // Removes every row of contact 7, leaving two rows: contact 42 and the sequence-numbered
    // contact.
    auths.delete(7);
    Authorisations b = (Authorisations) auths.load(42);
    b.setUpd(1);
    auths.save(b);
    assertEquals(1, ((Authorisations) auths.load(42)).getUpd());
    assertEquals(2, auths.count_All());
    // Offset 1 of two rows leaves one.
    assertEquals(1, auths.list_All(1, 5).size());
    assertEquals(1, auths.list_SearchLikeName(0, 0, "sho").size());
    assertEquals(1, auths.count_SearchLikeName("news"));
    auths.delete(42);
    assertNull(auths.load(42));
    try {
      // A blank area is refused, and the count shows nothing was written.
      auths.save(new Authorisations(-1, "", 1, 1, 1, 1));
      fail();
    } catch (BuException e) {
      assertEquals(1, auths.count_All());
    }
  }
}
