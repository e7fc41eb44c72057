/*
 * Patient picker: a grid of existing patients, where the position just past the last patient
 * stands for adding a new one. Picking an existing patient removes any new-patient form and
 * reports the bean with type 1. Picking the extra position inflates a patient_info_view form once,
 * caches its injected holder in the view tag and reports the holder with type 2. initPatientsData
 * replaces the grid's backing list in place, and the adapter shares that list.
 */
package com.alnodex.rzsrmyy.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alnodex.rzsrmyy.R;
import com.alnodex.rzsrmyy.adapter.PatientsGridAdapter;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.utils.ChangeIconStyle;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SelectPatientsView extends LinearLayout{
	@ViewInject(R.id.apv_title)
	private LinearLayout apv_title;
	@ViewInject(R.id.patients_gv)
	private GridView patients_gv;
	@ViewInject(R.id.patient_info_container)
	private LinearLayout patientInfoContainer;
	
	private View newPatient;
	private PatientsGridAdapter adapter;
	/**
	 * Shared with PatientsGridAdapter, so it is only ever changed in place and never reassigned.
	 */
	private List<PatientBean> list = new ArrayList<PatientBean>();
	private Context mContext;
	private LayoutInflater mInflater;
	private PatientSelectListener mListener;
	
	public SelectPatientsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SelectPatientsView(Context context) {
		super(context);
		initViews(context);
	}
	
	
	private void initViews(Context context){
		mContext=context;
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.add_patients_layout, this);
		ViewUtils.inject(this,view);
		adapter = new PatientsGridAdapter(mContext, list);
		patients_gv.setAdapter(adapter);
		
		patients_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				adapter.setSeclection(pos);
				adapter.notifyDataSetChanged();
				// Position list.size() is the one after the last patient; with 3 patients, for
				// example, pos 3 opens the new-patient form.
				if(pos==list.size()){
					NewPatientView holder;
				    if(newPatient==null){
						holder = new NewPatientView();
						// Clears the container without requesting a layout; the addView that
						// follows requests one.
						patientInfoContainer.removeAllViewsInLayout();
						// Inflated with no parent, so the form is attached only by the addView
						// below.
						newPatient = mInflater.inflate(R.layout.patient_info_view, null);
						ViewUtils.inject(holder, newPatient);
						ChangeIconStyle.changeSpinnerStyle(holder.apv_patient_ageUnit);
						// The tag keeps the holder, so later taps reuse the same fields and
						// whatever has been typed into them.
						newPatient.setTag(holder);
						patientInfoContainer.addView(newPatient);
				    }else{
				    	holder = (NewPatientView) newPatient.getTag();
				    }
				    if(mListener!=null){
				    	mListener.initNewPatientView(holder);
				    	mListener.selectType(2);
				    }
				}else{
					// Dropping the reference means a fresh, empty form is built the next time the
					// new-patient position is chosen.
					if(newPatient!=null){
						patientInfoContainer.removeView(newPatient);
						newPatient=null;
					}
					if(mListener!=null){
						mListener.onSelected(list.get(pos));
						mListener.selectType(1);
					}
				}
			}
		});
	}
	
	public void initPatientsData(List<PatientBean> data){
		// Null or empty input keeps the current patients; otherwise the list contents are
		// replaced.
		if(data!=null&&data.size()>0){
			if(list.size()>0)
				list.clear();
			list.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	public void setPatientSelectListener(PatientSelectListener listener){
		this.mListener= listener;
	}
	
	/**
	 * Field holder injected against the inflated patient form and handed to the listener so it can
	 * fill or read the inputs.
	 */
	public class NewPatientView {
		
		@ViewInject(R.id.apv_patient_ID)
		public EditText apv_patient_ID;

		@ViewInject(R.id.apv_patient_name)
		public EditText apv_patient_name;

		@ViewInject(R.id.apv_patient_phone)
		public EditText apv_patient_phone;

		@ViewInject(R.id.apv_patient_male)
		public RadioButton apv_patient_male;

		@ViewInject(R.id.apv_patient_female)
		public RadioButton apv_patient_female;

		@ViewInject(R.id.apv_patient_age)
		public EditText apv_patient_age;

		@ViewInject(R.id.apv_patient_ageUnit)
		public Spinner apv_patient_ageUnit;

	}
	
	public interface PatientSelectListener{
		public void onSelected(PatientBean bean);
		
		//1代表选中的是已经存在的患者，2代表新建的患者
		public void selectType(int type);
		
		public void initNewPatientView(NewPatientView bean);
	}
	
	/**
	 * Hides the heading row; the grid and the form container stay visible.
	 */
	public void hideTitle(){
		apv_title.setVisibility(View.GONE);
	}
	
}
