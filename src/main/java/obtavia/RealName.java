/*
 * Shows a dialog that asks for a name and an ID number and accepts them only if both are filled
 * and the number passes IdCardUtil.validate18Idcard. On success it stores "isRegist" as true in
 * the "bd_sim_ani" preferences, closes itself and calls the listener so the caller can continue.
 */
package obtavia;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ccjbkmmy.meta.R;
import com.google.android.material.textfield.TextInputEditText;

public class RealName extends Dialog {

	private Button registBtn;
	private Button quitBtn;
	private Context mContext;
	private RealNameListener realNameListener;
	private TextInputEditText textName;
	private TextInputEditText textCode;
	public interface RealNameListener {
		public void OnSuccess();
	}
	
	public RealName(Context context, RealNameListener _realNameListener) {
		super(context);
		mContext = context;
		realNameListener = _realNameListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.real_name);

		textName = findViewById(R.id.text_name);
		textCode = findViewById(R.id.text_code);

		registBtn = findViewById(R.id.regist);
		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				check();
			}
		});
	}
	/**
	 * Empty fields and a failing ID check show the same toast and leave the dialog open. The name
	 * is checked only for emptiness, not for its content.
	 */
	private void check(){
		SharedPreferences settings = mContext.getSharedPreferences("bd_sim_ani", Context.MODE_PRIVATE);
		if(textName.getText().toString().equals("")||textCode.getText().toString().equals("")){
			Toast.makeText(mContext, "请填入有效身份信息", Toast.LENGTH_LONG).show();
			return;
		}
		if(!IdCardUtil.validate18Idcard(textCode.getText().toString())){
			Toast.makeText(mContext, "请填入有效身份信息", Toast.LENGTH_LONG).show();
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isRegist",true);
		// commit writes synchronously, so the flag is saved before the listener runs, and a later
		// isRegist check sees it.
		editor.commit();
		dismiss();
		if(realNameListener != null){
			realNameListener.OnSuccess();
		}
	}
}
