/*
 * Edits one short text, capped at the "length" extra (10 if absent), and returns it to the caller.
 * Incoming "content" has literal \n and \t sequences turned into real line breaks and tabs, and
 * the hint shows how many characters remain. Confirming sends the trimmed text back in the intent
 * that started the activity, so its extras such as "key" return too.
 */
package com.pridavan.go2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseActivity;

public class MakeTextActivity extends BaseActivity {
	
	private EditText etContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_text);
		setAll("填写文字", "返回", R.drawable.btn_confirm);
		
		String content=getIntent().getStringExtra("content");
		final int length=getIntent().getIntExtra("length", 10);
		final TextView tvHint=$t(R.id.make_text_tv_hint);
		etContent=$e(R.id.make_text_et_content);
		if(!TextUtils.isEmpty(content)){
			String str=content.replace("\\n", "\n").replace("\\t", "\t");
			// Text over the limit is cut to it, as typing is.
			etContent.setText(str.length()>length ? str.substring(0, length) : str);
		}
		tvHint.setText("您还可以输入 "+(length-etContent.getText().length())+" 个字");
		etContent.setSelection(etContent.getText().length());
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Setting the cut text below re-enters this method; that pass is within the limit
				// and takes the else branch, so it stops. E.g. with length 10, pasting 12
				// characters keeps the first 10 with the cursor at the end.
				String str=etContent.getText().toString();
				if(str.length()>length){
					etContent.setText(str.substring(0, length));
					etContent.setSelection(length);
					tvHint.setText("您还可以输入 0 个字");
				}else {
					tvHint.setText("您还可以输入 "+(length-str.length())+" 个字");
				}
			}
		});
	}

	@Override
	public void onOptionItemClick(View v) {
		// Trimmed before the empty check, so text made only of spaces is rejected.
		String content=etContent.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			showLongToast("文字不能为空");
		}else {
		Intent intent = getIntent(); 
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finish();
		}
	}
}
