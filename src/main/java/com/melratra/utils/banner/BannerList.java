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
	public synchronized Banner getNextBanner()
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
			// Wraps to 0, so every banner of the list is shown in turn: size 3 yields 1, 2, 0, 1.
			// An empty list reaches get(0) and throws.
			if(lastDisplayed >= this.size())
			{
				//wrap around
				lastDisplayed = 0;
			}
			banner = (Banner)this.get(lastDisplayed);
			banner.incrCountOpened();
		}		
		
		return banner;
	}
}
