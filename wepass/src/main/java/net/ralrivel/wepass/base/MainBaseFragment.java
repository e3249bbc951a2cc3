/*
 * Fragment base that listens through LocalBroadcastManager for three app-local actions, an area,
 * level or learning-objectives change, and routes each to an empty hook that a subclass can
 * override. The receiver is registered in onActivityCreated and unregistered in onDestroy. Every
 * concrete subclass must also supply refreshData.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public abstract class MainBaseFragment extends BaseFragment {
	
	private Receiver mReceiver;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Unregisters any receiver from an earlier call first, so only one receiver per fragment
		// gets each broadcast.
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		}
		mReceiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		// 区域更改
		filter.addAction("broadcast.area.change.action");
		// 级别更改
		filter.addAction("broadcast.level.change.action");
		// 学习目标更改
		filter.addAction("broadcast.learning.objectives.change.action");
		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}


	/**
	 * Empty by default; runs on the main thread because LocalBroadcastManager delivers there.
	 */
	protected void onAreaChange() {
		
	}
	
	protected void onLevelChange() {
		
	}
	
	protected void onLearningObjectviesChange() {
		
	}



	public abstract void refreshData();


	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions outside these three match no branch and are ignored.
			if ("broadcast.area.change.action".equals(action)) {
				onAreaChange();
			} else if ("broadcast.level.change.action".equals(action)) {
				onLevelChange();
			} else if ("broadcast.learning.objectives.change.action".equals(action)) {
				onLearningObjectviesChange();
			}
		}

	}
}
