package com.ts.utility;

import java.util.Timer;
import java.util.TimerTask;

public class TiddaASUP {
	
	// Reports the download once, two seconds after the call
	public static void updateDownload(final String game){		
		// The stored "download" flag turns true only on a "success" status, so a failed report is
		// tried again on the next call.
		final Timer t = new Timer();
		TimerTask tt = new TimerTask(){

			@Override
			public void run() {

				String downloadStatus = usageDB.getValue("download", "false");
				if (downloadStatus.compareToIgnoreCase("false") == 0)
				{
					TiddaUsage oUsage = new TiddaUsage();
					oUsage.updateDownloadCount(game);

					if (oUsage.status.compareToIgnoreCase("success") == 0)
						usageDB.updateValue("download", "true");
				}
				// One run only, so its thread ends here.
				t.cancel();

			}                    
		};	     
		t.schedule(tt, 2000);

	}



}
