/*
 * Runs BugReportManager on the AppMain database through the life of a report. save assigns an id
 * and opens the report; counts and severity or date lists then split open bug reports from feature
 * reports. Saving a loaded report with status 0 closes it with a date and a comment. Severity -1
 * marks the kind a report is not, and every count depends on the three reports saved in this one
 * method.
 */
package com.melratra.utils.proj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melratra.TestDb;

public class BugReportManagerTest {

  static BugReportManager manager;

  @BeforeClass
  public static void start() throws Exception {
    TestDb.appMain();
    manager = new BugReportManager();
  }

  static BugReport report(int severityBug, int severityFeature) {
    BugReport bo = new BugReport();
    bo.setUrl("/wa/page.jsp");
    bo.setDescription("It breaks");
    bo.setSeverity_bug(severityBug);
    bo.setSeverity_feature(severityFeature);
    return bo;
  }

  @Test
  public void reportLifecycleAndCounts() throws Exception {
    BugReport bug = report(2, -1);
    bug.setStatus(0);
    manager.save(bug);
    // New ids start at 10 or above.
    assertTrue(bug.getBugid() >= 10);
    BugReport loaded = manager.load(bug.getBugid());
    // A new report is stored as open, status 1, even though status 0 was set before the first
    // save.
    assertEquals(1, loaded.getStatus());
    // Compared in whole seconds, so a loss of milliseconds in storage cannot fail the test.
    assertEquals(bug.getCreatedon().getTime() / 1000, loaded.getCreatedon().getTime() / 1000);
    assertEquals("It breaks", loaded.getDescription());

    BugReport feature = report(-1, 1);
    manager.save(feature);
    // Saving a loaded report again updates it rather than adding a fourth.
    manager.save(manager.load(feature.getBugid()));
    manager.save(report(1, -1));
    assertEquals(3, manager.countOpenedReports());
    assertEquals(2, manager.countOpenedBugReports());
    assertEquals(1, manager.countOpenedFeatureReports());
    // The first open bug in severity order has severity 1, not the 2 of the earlier report.
    assertEquals(1, ((BugReport) manager.listAllOpenedBugsBySeverity(0, 1).get(0)).getSeverity_bug());
    // Offset 2 of three open reports leaves one.
    assertEquals(1, manager.listAllOpenedByDate(2, 5).size());
    assertEquals(1, manager.listAllOpenedFeatureBySeverity(0, 0).size());

    loaded.setClosed_comment("fixed");
    loaded.setStatus(0);
    // Status 0 on an existing report closes it and sets closedon.
    manager.save(loaded);
    BugReport closed = manager.load(bug.getBugid());
    assertNotNull(closed.getClosedon());
    assertEquals("fixed", closed.getClosed_comment());
    assertEquals(1, manager.countClosedReports());
    assertEquals(1, manager.listAllClosedByDate(0, 0).size());
    // listAll still returns all three, open and closed.
    assertEquals(3, manager.listAll().size());
  }
}
