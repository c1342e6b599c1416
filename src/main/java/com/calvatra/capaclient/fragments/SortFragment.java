/*
 * Shows a tabbed pager: the view is inflated from a layout, SortFragmentAdapter fills the pager
 * through the child fragment manager, and a title indicator bound to that pager shows the page
 * titles in theme colours.
 */
package com.calvatra.capaclient.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvatra.capaclient.R;
import com.calvatra.capaclient.adapters.SortFragmentAdapter;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

public class SortFragment extends BaseFragment {
	PageIndicator mIndicator;
	private ViewPager viewPager;
	private SortFragmentAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If inflating or wiring fails, the stack trace is printed and null is returned as the
		// view.
		View view = null;
		try {
			view = inflater.inflate(R.layout.fragment_sort, null);
			initView(view);
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	protected void initView(View v) {
		// 设置分页数据
		adapter = new SortFragmentAdapter(getChildFragmentManager());
		
		// The adapter must be set before the indicator is bound below, because the indicator reads
		// the pager's adapter when it is attached.
		viewPager = (ViewPager) v.findViewById(R.id.fragment_sort_viewpager);
		viewPager.setAdapter(adapter);
		
		TitlePageIndicator indicator = (TitlePageIndicator) v.findViewById(R.id.fragment_sort_indicator);
		mIndicator = indicator;
		mIndicator.setViewPager(viewPager);
		indicator.setBackgroundColor(getResources().getColor(R.color.themecolor));
		indicator.setTextColor(getActivity().getResources().getColor(R.color.gray));
		indicator.setSelectedColor(getActivity().getResources().getColor(R.color.white));
		indicator.setSelectedBold(true);
	}

	protected void addListener() {
	}
}
