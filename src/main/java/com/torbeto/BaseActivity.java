/*
 * Abstract FragmentActivity base that drops the window title and offers helpers to fill a shared
 * header (return button, title, option text), set text views, attach one click listener to several
 * views and show short toasts. Every helper looks its views up by id in the current content view
 * and does nothing when a view is missing, so helpers only take effect after the subclass has
 * called setContentView.
 */
package com.torbeto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeto.Utils.StringUtils;

/**
 * activity基类
 *
 */

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate and used as the toast context.
	 */
	protected Context context;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // A window feature must be requested before content is added, so subclasses must call
        // setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    protected void bindReturnButton(View backview){
    	// 绑定返回按钮
        if (backview != null) {
        	// The view is made visible before the listener is attached, and a click on it finishes
        	// this activity.
        	backview.setVisibility(View.VISIBLE);
        	backview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
    }
    
    protected void setHeaderBackText(String text){
    	setTextView(R.id.header_btn_return,text);
    	// Sets the header return text, then makes that same view visible and binds it to finish.
    	bindReturnButton();
    }

    protected void bindReturnButton() {
    	// 绑定返回按钮
    	View backview=findViewById(R.id.header_btn_return);
    	bindReturnButton(backview);
    }
    
    protected void setPageTitle(String text) {
    	TextView pagetitle=(TextView)findViewById(R.id.header_tv_title);
        if (pagetitle != null){
        	pagetitle.setText(text);
        }
    }
    
    protected void setNextOpt(String text) {
    	TextView ht=(TextView)findViewById(R.id.header_tv_opt);
        if (ht != null){
        	ht.setVisibility(View.VISIBLE);
        	ht.setText(text);
        }
    }
    
    public void toastMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
    
    protected void setTextView(int id,String text){
    	TextView tv = (TextView)findViewById(id);
        if (tv != null){
        	// StringUtils.isEmpty decides when the view is cleared to "" instead of taking the
        	// given text.
        	if(StringUtils.isEmpty(text))
        		tv.setText("");
        	else
        		tv.setText(text);
        }
    }
    
    protected void setTextView(int id,String text,int colorId){
    	TextView tv = (TextView)findViewById(id);
        if (tv != null){
        	if(StringUtils.isEmpty(text))
        		tv.setText("");
        	else{
        		tv.setText(text);
        		// The colour is applied only with non-empty text; an empty text clears the view
        		// but keeps whatever colour it had before.
        		tv.setTextColor(getResources().getColor(colorId));
        	}
        }
    }
    
    /**
     * Each found id becomes visible and shares one listener, and ids with no view are skipped:
     * with ids a and b where only a exists, only a is bound.
     */
    protected void setOnClickListener(OnClickListener listener, int... ids) {
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
            	v.setVisibility(View.VISIBLE);
                v.setOnClickListener(listener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
