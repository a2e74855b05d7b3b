/*
 * Shows the result of a transfer, with the hint text and the amount taken from the "transfer_hint"
 * and "transfer_money" intent extras. The amount is shown after a fixed symbol character, and the
 * button closes the screen.
 */
package com.obronia.gjs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obronia.gjs.R;

public class DoTransferResultActivity extends BaseActivity implements View.OnClickListener{

	private Button finishBtn;
	private ImageView transferResultImg;
	private TextView transferResult;
	private TextView transferMoneyTx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dotransfer_result);
		
		initView();
	}

	private void initView(){
		Intent intent = getIntent();
		
		// The right header control is hidden; the title is the generic transfer string.
		initHead(View.VISIBLE, View.VISIBLE, View.GONE, getString(R.string.string_transfer));
		
		String transferHint = intent.getStringExtra("transfer_hint");
		String transferMoney = intent.getStringExtra("transfer_money");
		
		transferResultImg = (ImageView) findViewById(R.id.transfer_result_img);
		transferResult = (TextView) findViewById(R.id.transfer_result);
		transferMoneyTx = (TextView) findViewById(R.id.transfer_result_money);
		finishBtn = (Button) findViewById(R.id.transfer_result_button);
		finishBtn.setOnClickListener(this);
		
		transferResult.setText(transferHint);
		// String concatenation turns a missing "transfer_money" extra into the text null after the
		// symbol.
		transferMoneyTx.setText("\uffe5"+transferMoney);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.transfer_result_button:
			finish();
			break;
		}
	}
}
