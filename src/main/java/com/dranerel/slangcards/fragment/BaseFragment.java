package com.dranerel.slangcards.fragment;

import android.app.Fragment;

/**
 * Common superclass of the pager fragments: the framework's Fragment, whose getContext(),
 * getActivity() and getArguments() they call.
 */
public abstract class BaseFragment extends Fragment {
}
