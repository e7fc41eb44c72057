/*
 * Compound search box that inflates its own layout and wires an input field, a delete icon, a back
 * button and a search trigger, with a tips list under the input. Typing switches the tips list to
 * the auto-complete adapter and asks the listener to refresh it. Clearing the text swaps back to
 * the hint adapter and hides the list. The keyboard search action also hides the tips list, and
 * both it and the search view pass the current text to the listener and hide the soft keyboard.
 * Adapters and the listener are set from outside after construction, and each listener call is
 * skipped while none is set.
 */
package com.alnodex.rzsrmyy.weiget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;

/**
 * 自定义搜索控件
 * 
 */
public class CustomSearchView extends LinearLayout implements View.OnClickListener {
	@ViewInject(R.id.search_et_input)
	private EditText etInput;
	@ViewInject(R.id.search_btn_back)
	private Button btnBack;// 返回按钮

	@ViewInject(R.id.search_iv_delete)
	private ImageView ivDelete;// 查询输入框中的删除按钮
	@ViewInject(R.id.searchBox)
	private FrameLayout searchBox;// 点击searchbox显示提示列表
	@ViewInject(R.id.start_search)
	private TextView start_search;
	@ViewInject(R.id.search_lv_tips)
	private ListView lvTips;
	private ArrayAdapter<String> mHintAdapter;// 输入框为空时提示列表使用的适配器
	private ArrayAdapter<String> mAutoCompleteAdapter;// 输入文本后提示列表使用的自动补全适配器
	private SearchViewListener mListener;
	private Context mContext;

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.search_layout, this);
		// Injection must run after inflation so the annotated fields are bound, because initViews
		// dereferences them straight away.
		ViewUtils.inject(this, view);
		initViews();

	}

	private void initViews() {
		lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from whichever adapter the list holds at the moment, hint or
				// auto-complete, so a tap works in either mode. Setting the text fires the watcher
				// again, which reopens the list and requests a refresh before the list is hidden
				// two lines below.
				String text = lvTips.getAdapter().getItem(position).toString();
				etInput.setText(text);
				// Moves the cursor to the end of the chosen text.
				etInput.setSelection(text.length());
				lvTips.setVisibility(View.GONE);
			}
		});

		searchBox.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		start_search.setOnClickListener(this);

		etInput.addTextChangedListener(new EditChangedListener());// 对文本内容改变进行监听
		etInput.setOnClickListener(this);

		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 绑定键盘搜索键
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							lvTips.setVisibility(View.GONE);
							notifyStartSearching();
						}
						// Returning true consumes every editor action, not only search, so the
						// keyboard's default handling never runs for this field.
						return true;
					}
				});

	}

	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For non-empty text, the list switches to the auto-complete adapter only when one is
			// set and not already attached, so it is not reset on every keystroke.
			if (!"".equals(s.toString())) {
				ivDelete.setVisibility(View.VISIBLE);
				lvTips.setVisibility(View.VISIBLE);
				if (mAutoCompleteAdapter != null
						&& lvTips.getAdapter() != mAutoCompleteAdapter) {
					lvTips.setAdapter(mAutoCompleteAdapter);
				}

				if (mListener != null) {
					mListener.onRefreshAutoComplete(s + "");
				}
			} else {
				// Empty text, for example after the delete icon is tapped, restores the hint
				// adapter and hides the list.
				ivDelete.setVisibility(View.GONE);
				if (mHintAdapter != null) {
					lvTips.setAdapter(mHintAdapter);
				}
				lvTips.setVisibility(View.GONE);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Passes the raw text, which may be empty, to the listener; the keyboard is hidden even when
	 * no listener is set.
	 */
	private void notifyStartSearching() {
		if (mListener != null) {
			mListener.onSearch(etInput.getText().toString());
		}

		hideIME();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn_back:
			if (this.mListener != null) {
				this.mListener.onBack();
			}
			break;
		case R.id.start_search:
			notifyStartSearching();
			break;
		// Tapping the box shows the list with whatever adapter it holds. The input field also
		// routes clicks here, but it has no case, so its clicks do nothing.
		case R.id.searchBox:
			lvTips.setVisibility(View.VISIBLE);
			break;
		case R.id.search_iv_delete:
			// Clearing the text fires the watcher, which also hides the list and restores the hint
			// adapter.
			etInput.setText("");
			ivDelete.setVisibility(View.GONE);
			break;
		}
	}

	public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
		this.mHintAdapter = adapter;
		// Attaches the hint adapter only when the list has no adapter, so an auto-complete adapter
		// already in use is not replaced.
		if (lvTips.getAdapter() == null) {
			lvTips.setAdapter(mHintAdapter);
		}
	}

	public void setAutoCompleteAdapter(ArrayAdapter<String> adapter) {
		// Takes effect on the next non-empty text change.
		this.mAutoCompleteAdapter = adapter;
	}

	private void hideIME() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setSearchViewListener(SearchViewListener listener) {
		mListener = listener;
	}

	/**
	 * 搜索回调接口
	 * 
	 */
	public interface SearchViewListener {

		/**
		 * 当点击返回按钮时调用
		 */
		public void onBack();

		/**
		 * 当点击搜索按钮时触发该方法
		 * 
		 * @param text
		 */
		public void onSearch(String text);

		/**
		 * 当搜索框文本发生变化时触发该方法
		 * 
		 * @param text
		 */
		public void onRefreshAutoComplete(String text);
	}

}
