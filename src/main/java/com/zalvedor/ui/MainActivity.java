package com.zalvedor.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvedor.fragment.ChatFragment;
import com.zalvedor.fragment.IndexFragment;
import com.zalvedor.fragment.MeFragment;
import com.zalvedor.util.ExitUtil;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private TextView[] tabs;
	private Fragment[] fragments = new Fragment[3];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitUtil.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab1),
				(TextView) findViewById(R.id.tab2), (TextView) findViewById(R.id.tab3) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		show(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				show(i);
			}
		}
	}

	// 切换底部标签：已建的页面只隐藏，不重建
	private void show(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new IndexFragment() : index == 1 ? new ChatFragment() : new MeFragment();
			ft.add(R.id.fl, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		current = fragments[index];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == index ? Color.parseColor("#1e88e5") : Color.parseColor("#666666"));
		}
	}

	// 返回键交给当前页面（各自的退出提示），其他按键仍由本页处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (current instanceof IndexFragment) {
				return ((IndexFragment) current).onKeyDown(keyCode, event);
			} else if (current instanceof ChatFragment) {
				return ((ChatFragment) current).onKeyDown(keyCode, event);
			} else if (current instanceof MeFragment) {
				return ((MeFragment) current).onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
