/*
 * Landscape variant of the classic platform page. It requests landscape orientation before the
 * base onCreate runs and builds its list with the landscape adapter over this page.
 */
package com.seldevex.mhsg.onekeyshare.themes.classic.land;

import com.seldevex.mhsg.onekeyshare.OnekeyShareThemeImpl;
import com.seldevex.mhsg.onekeyshare.themes.classic.PlatformPage;
import com.seldevex.mhsg.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}
	
	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> platformList) {
		return new PlatformPageAdapterLand(this, platformList);
	}

}
