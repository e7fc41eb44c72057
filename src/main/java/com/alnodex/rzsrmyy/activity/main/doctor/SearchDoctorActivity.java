/*
 * Search screen that hands the entered text back to its caller: onSearch puts it under
 * "search_word" with RESULT_OK and onBack returns RESULT_CANCELED, both reusing the launching
 * intent. CustomSearchView calls onRefreshAutoComplete as the text changes, and
 * getAutoCompleteData filters allData into at most hintSize matches in the list that backs the
 * adapter. initData must run before initViews because the adapter given to the view is created
 * there.
 */
package com.alnodex.rzsrmyy.activity.main.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.utils.StatusBarUtil;
import com.alnodex.rzsrmyy.weiget.CustomSearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchDoctorActivity extends FragmentActivity
        implements CustomSearchView.SearchViewListener {

    private Context mConext;

    @ViewInject(R.id.reg_searchView)
    private CustomSearchView reg_searchView;
    private List<String> hintData;
    private List<String> allData;
    private List<String> autoCompleteData;

    private ArrayAdapter<String> hintAdapter;
    private ArrayAdapter<String> autoCompleteAdapter;

    /** 智能提示listview数量*/
    private static int hintSize = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        StatusBarUtil.setStatusBarResource(this,R.color.main_bg);
        ViewUtils.inject(this);

        mConext = this;

        initData();
        initViews();
    }


    private void initData() {
        initHintData();
        initAllData();
        // The first call only creates the empty list and its adapter, so the null text is never
        // trimmed.
        getAutoCompleteData(null);
    }
    private void initViews() {
        reg_searchView.setSearchViewListener(this);
        reg_searchView.setAutoCompleteAdapter(autoCompleteAdapter);
    }

    private void initHintData() {
        hintData = new ArrayList<>();
        hintAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,hintData);

    }
    private void initAllData() {
        allData = new ArrayList<>();
    }
    /** 根据输入的文字返回集合 */
    private void getAutoCompleteData(String text) {
        if (autoCompleteData == null) {
            autoCompleteData = new ArrayList<>(hintSize);
        } else {
            autoCompleteData.clear();
            int count = 0;
            // Matching stops once hintSize entries are found; with a size of 5 a sixth match is
            // never added.
            for (int i = 0; i < allData.size(); i++) {
                if (count < hintSize) {
                    if (allData.get(i).contains(text.trim())) {
                        autoCompleteData.add(allData.get(i));
                        count++;
                    }
                } else {
                    break;
                }
            }
        }

        if (autoCompleteAdapter == null) {
            autoCompleteAdapter = new ArrayAdapter<>(mConext,android.R.layout.simple_list_item_1,autoCompleteData);
        } else {
            // The adapter wraps this same list object, so clearing, refilling and notifying
            // updates the suggestions in place.
            autoCompleteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshAutoComplete(String text) {
        getAutoCompleteData(text);
    }

    @Override
    public void onSearch(String text) {
        getResult(text);
    }
    /** 返回搜索结果给调用方 */
    private void getResult(String text) {
        Intent intent = getIntent();
        intent.putExtra("search_word",text);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBack() {
        Intent intent = getIntent();
        setResult(RESULT_CANCELED,intent);
        finish();
    }
}
