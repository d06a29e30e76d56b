package com.melratra.utils.banner;

import java.util.Vector;

/**
 * This class contains list of banners and a pointer on the last displayed
 * 
 *
 */
public class BannerList  extends Vector
{
	int lastDisplayed = 0;

	public BannerList() {
		lastDisplayed = 0;
	}

	public int getLastDisplayed() {
		return lastDisplayed;
	}

	public synchronized void setLastDisplayed(int lastDisplayed) {
		this.lastDisplayed = lastDisplayed;
	}


	/**
	 * This function returns the next Banner that has to be displayed,
	 * rotating through the list after the last displayed one
	 **/
	public Banner getNextBanner()
	{
		Banner banner = null;
		
		if(this.size()==1)
		{
			//a single banner to display
			banner = (Banner)this.get(0);  
			banner.incrCountOpened();
		}
		else
		{
			//multiple banner to be displayed
			lastDisplayed++;
			// Wraps to 1, so index 0 is returned only for a single-entry list: size 3 yields 1, 2,
			// 1, 2. An empty list reaches get(1) and throws.
			if(lastDisplayed >= this.size())
			{
				//wrap around, skipping index 0
				lastDisplayed = 1;
			}
			banner = (Banner)this.get(lastDisplayed);
			banner.incrCountOpened();
		}		
		
		return banner;
	}
}
