/*
 * Base xUtils callback for file transfers. It forwards a success to onSucceed and an error message
 * to onFailed, then closes its progress dialog. It closes the dialog on cancel too. The dialog is
 * shown only if setShowDialog(true) and setCtx were both called before the request starts, because
 * onStarted builds it from those fields. downloadFile in HttpUtils sets both fields before it
 * starts the request.
 */
package com.evtenia.jinliao.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public abstract class HttpFileCallback<T> implements Callback.CommonCallback<T> , Callback.ProgressCallback<T>{
	
	/**
	 * Null until onStarted creates it. That is why every dismiss call is null-checked.
	 */
	private ProgressDialog dialog;
	private boolean showDialog;
	private RequestParams requestParams;
	private  Context ctx;
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// ex.getMessage() may be null, so subclasses can receive a null failure text.
		onFailed(ex.getMessage());
		if(dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onSuccess(T result) {
		// The subclass handler runs before the dialog is dismissed.
		onSucceed(result);
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		
	}

	@Override
	public void onStarted() {
		if(showDialog){
			dialog = new ProgressDialog(ctx, android.app.AlertDialog.THEME_HOLO_LIGHT);
			dialog.setMessage(("正在努力获取文件..."));
			// Touches outside the dialog do not close it. Only the back-key handler below does.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					// Dismisses on back-key press despite setCancelable(false). Returning false
					// lets other handlers still see the key event.
					if(i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
						dialogInterface.dismiss();
					}
					return false;
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public void onWaiting() {
		
	}
	
	/**
	 * 请求失败回调
	 * @param str 失败回调数据
	 */
	public abstract void onFailed(String str);
	
	/**
	 * 请求成功回调
	 * @param t 请求结果
	 */
	public abstract void onSucceed(T t);
	
	
	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
	
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	

}
