/*
 * Callback that receives the outcome of one runtime permission request.
 */
package kr.co.callalin.mdev.android.permission;

public interface NXRuntimePermissionListener {

	void onResult(int requestCode, String[] permissions, int[] grantResults);
}
