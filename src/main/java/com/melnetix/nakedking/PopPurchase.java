/*
 * Shows a purchase popup that displays MMain.coinName and MMain.amount and starts an in-app
 * purchase through the KTInAppActivity base when okay is pressed. onCreate registers
 * mInAppListListener with init, and onClick shows a non-cancelable spinner and then calls
 * requestPurchase. The listener closes that spinner and shows an alert with either the error
 * message and code or the order id. Only after a successful purchase is confirmed does the
 * activity set result 1 for its caller.
 */
package com.melnetix.nakedking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class PopPurchase  extends KTInAppActivity implements View.OnClickListener {
	  private TextView mTxtArticle;
	  private TextView mTxtAmount;
	  private Button mBtnOkay;
	  private Button mBtnCancel;
	  
	  private ProgressDialog mProgressDialog;
	  /**
	   * requestPurchase indexes this with MMain.VER_LITE to choose the app id sent with the
	   * purchase.
	   */
	  private static String[] strAid = {
		  "YOUR_APP_ID_1",
		  "YOUR_APP_ID_2",
	      "YOUR_APP_ID_3",
		  "YOUR_APP_ID_3"
	  };
 
	  
		 @Override
		  public void onCreate(Bundle savedInstanceState)
		  {
		    super.onCreate(savedInstanceState);
		    
		    setContentView(R.layout.pop_purchase);
		    
		    // The listener is registered before the buttons get their click handlers, so any
		    // purchase reports back through it.
		    init(mInAppListListener);
		    
		    mTxtArticle = (TextView) findViewById(R.id.purchase_article_value);
		    mTxtAmount = (TextView) findViewById(R.id.purchase_amount_value);
		    mBtnOkay = (Button) findViewById(R.id.purchase_okay);
		    mBtnCancel = (Button) findViewById(R.id.purchase_cancel);
		    
		    mTxtArticle.setText(MMain.coinName);
		    mTxtAmount.setText(MMain.amount);

		    mBtnOkay.setOnClickListener(this); 
		    mBtnCancel.setOnClickListener(this); 
		    
		    getWindow().setFlags(4, 4);
		  }
		  
		  /**
		   * Applies the Theme_Panel style on top of the theme the base class applies, forcing it
		   * over existing values.
		   */
		  protected void onApplyThemeResource (Resources.Theme theme, int resid, boolean first)
		  {
		    super.onApplyThemeResource(theme, resid, first);

		    theme.applyStyle(android.R.style.Theme_Panel, true);
		  }
		  
		  public void onClick(View v)
		  {
		    switch(v.getId())
		    {
		      case R.id.purchase_okay:
		    	// While the spinner shows, a purchase is already running.
		    	if(mProgressDialog != null && mProgressDialog.isShowing()) break;
		    	mProgressDialog = new ProgressDialog(this);
		    	mProgressDialog.setMessage("申请结算中。");
		    	mProgressDialog.setIndeterminate(true);
		    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	mProgressDialog.setCancelable(false);
		    	mProgressDialog.show();
		    	requestPurchase();
		        break;
		      // Cancel closes the popup without setting a result.
		      case R.id.purchase_cancel:
		        finish();
		        break;
		    }
		  }
		  
		  private void requestPurchase()
		  {
			purchase(strAid[MMain.VER_LITE],MMain.pidName);
		  }
		  private OnInAppListener mInAppListListener = new OnInAppListener()
		  {
		    // Both handled callbacks dismiss the spinner created in onClick and re-enable the okay
		    // button once their alert is confirmed.
		    public void OnError(String errorCode, String message)
		    {
		      mProgressDialog.dismiss();
		      
		      AlertDialog.Builder dialog = new AlertDialog.Builder(PopPurchase.this);
		      
		      dialog.setMessage(message + " (" + errorCode + ")");
		      dialog.setPositiveButton("确认", new DialogInterface.OnClickListener()
		      {
		        public void onClick(DialogInterface dialog, int which)
		        {
		          dialog.dismiss();
		          mBtnOkay.setEnabled(true);
		        }
		      });       
		      dialog.create();
		      dialog.show();
		    }
		    
		    // API, file URL and old-API results are ignored; the popup reacts only to errors and
		    // purchases.
		    public void OnResultAPI(String api, Response response)
		    {
		    }
		    
		    public void OnResultFileURL(String fileURL, String checkSum){
		    }
		    
			@Override
			public void OnResultOLDAPI(String api, String response) {
			}
		    
		    public void OnResultPurchase(String orderID)
		    {
		      mProgressDialog.dismiss();
		      
		      AlertDialog.Builder dialog = new AlertDialog.Builder(PopPurchase.this);
		      
		      dialog.setMessage(orderID + "已购买。");
		      dialog.setPositiveButton("确认", new DialogInterface.OnClickListener()
		      {
		        public void onClick(DialogInterface dialog, int which)
		        {
		          dialog.dismiss();
		          mBtnOkay.setEnabled(true);
		          // Result 1 is set only here, and this callback does not finish the activity.
		          setResult(1);
		        }
		      });       
		      dialog.create();
		      dialog.show();
		    }
		  };
}
