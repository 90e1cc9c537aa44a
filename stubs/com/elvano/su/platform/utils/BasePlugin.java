/*
 * Stand-in for the channel framework that loads the plugin (not served): the base of a channel
 * plugin, with the calls that the framework makes on it.
 */
package com.elvano.su.platform.utils;

import android.app.Activity;
import android.content.Intent;

import com.mellerel.framework.data.GameData;

public abstract class BasePlugin {
	public abstract void init(Activity activity);

	public abstract void checkVersion();

	public abstract void loginMode2(GameData gameData);

	public abstract void pay(int amount, String orderId, String productName, String productDesc, String quantifier,
			String productID, String extrasParams, String serviceCat, int extraType, GameData gameData);

	public abstract void logout(GameData gameData);

	public abstract int getLogoutType();

	public abstract void exit(GameData gameData);

	public abstract void setActivity(Activity activity);

	public abstract void onCreatRole(GameData gameData);

	public abstract void onEnterGame(GameData gameData);

	public boolean hasForum() {
		return false;
	}

	public void openForum(GameData gameData) {
	}

	public void onNewIntent(Intent intent) {
	}
}
