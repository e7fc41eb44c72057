package com.alnodex.rzsrmyy.fragment;

import android.support.v4.app.Fragment;

/**
 * 我的关注
 */
public class MyAttentionFragment extends Fragment {
}
