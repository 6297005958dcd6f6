/*
 * Caps how many characters an EditText accepts by attaching a TextWatcher that trims input past
 * the limit after each edit.
 */
package com.wb.rmm.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制编辑框资料
 *
 */
public class EditTextUtil {
	
	private EditText editText;
	private int maxSize;
	
	/**
	 * 该方法可用于限制EditText输入的字数
	 * 调用例子：直接在代码中使用：restrictEditTextSize(testView, 10);
	 * testView为要进行限制字数的EditText
	 * 10:为可以输入的最多字数
	 */
	public void restrictEditTextSize(EditText et,int maxs){
		// These instance fields are overwritten on every call; the watcher keeps its own copies,
		// so one EditTextUtil can limit several boxes with different caps.
		editText = et;
		maxSize = maxs;//最大值
		et.addTextChangedListener(new TextWatcher() {

			private final EditText editText = et;// 本监听自己的编辑框和上限，不随下次调用改变
			private final int maxSize = maxs;
			private CharSequence temp;//变化后的文本
            private int selectionStart;   
            private int selectionEnd;  
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;//记录输入后的文本
				switch (editText.getId()) {
				default:
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
								
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = editText.getSelectionStart();
                selectionEnd = editText.getSelectionEnd();
                // temp is the full text captured in onTextChanged; when it is longer than the cap,
                // the character just before the cursor is removed, e.g. with a cap of 10 and
                // "abcdefghijk" typed with the cursor at 11, delete(10, 11) drops the "k".
                if(temp.length()>maxSize){
                	s.delete(selectionStart-1, selectionEnd);
                	int tempSelection = selectionStart;
                	editText.setText(s);
					editText.setSelection(tempSelection);
                }
				
			}
		});
	} 
}
