/*
 * Entry screen for posting or browsing trips, where two tappable rows and a back button share one
 * onClick. Both rows send users without a valid id to ActivityDenglu. Logged-in users reach
 * ActivityBangShaoDaiList from the second row, while the first row opens ActivityBangShaoDaiFabu
 * only for qualified users.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityBangShaoDaiMain extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_bangshaodai_main);
		
		initHeader();
		initHandler();

	}
	
	private void initHeader(){
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("发行程");
	}
	
	private void initHandler(){
		findViewById(R.id.btnBack).setOnClickListener(this);
		
		findViewById(R.id.lyt1).setOnClickListener(this);
		findViewById(R.id.lyt2).setOnClickListener(this);
		
	}
	
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.lyt1:
			
			// A user counts as logged out when missing, or when the id is empty or "0".
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){
				 Intent intent = new Intent(this, ActivityDenglu.class);
				 startActivity(intent);
			}else{		
					//只有用户类型为1且KuaidiIsOk不为0时才能发布行程
					if( myglobal.user.getUserKind().equals("1")&&(!myglobal.user.getUserKind().equals("1")||!myglobal.user.getKuaidiIsOk().equals("0"))){
					 Intent intent = new Intent(this, ActivityBangShaoDaiFabu.class);
					 startActivity(intent);
					}else{
						Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG).show();
					}
			}
			
			break;
		case R.id.lyt2:
			
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){
				 Intent intent = new Intent(this, ActivityDenglu.class);
				 startActivity(intent);
			}else{
				 Intent intent = new Intent(this, ActivityBangShaoDaiList.class);
				 startActivity(intent);
				
			}
			
			break;
		case R.id.btnBack:
			
			finish();
			
			break;
			
		}
		
	}

	
	
	
}
