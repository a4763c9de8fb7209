/*
 * Shows a settings dialog with two checkbox rows: consent to advertising push messages and consent
 * to phone-number collection. The push row reflects a stored preference where 1 means on. A click
 * sends the opposite value through account.setPushAgreement, and adPushAgreementListener updates
 * the image, shows a result alert and forwards the result to resultListener when the alert is
 * confirmed. The phone row appears only after setPhoneNumberCollectionStatus passes a chain of
 * checks and getCollectionPhoneNumber reads the current state. A toggle sends put or delete
 * through setCollectionPhoneNumber and, on success, flips isCollectionPhoneNumber and stores a
 * lock time 24 hours ahead; until then, clicks only show an alert. All UI changes made from
 * listener callbacks are posted with runOnUiThread.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nexon.npaccount.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.util.NXUIUtil;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import kr.co.callalin.mdev.locale.NXLocale;
import kr.co.callalin.mdev.log.NXLog;
import kr.co.callalin.mdev.util.NXDateUtil;
import kr.co.callalin.mdev.util.NXStringUtil;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.pref.NPCommonPrefCtl;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.result.NXToyOffPushResult;
import kr.co.callalin.toy.api.result.NXToyOnPushResult;
import kr.co.callalin.toy.api.result.NXToyPolicyResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.api.result.NXToyValidatePolicyResult;
import kr.co.callalin.toy.api.result.model.NXToyPolicy;
import kr.co.callalin.toy.listener.NPListener;

/*
 * 수신 동의(광고성) 설정과 전화번호 수집 동의 설정을 처리하는 다이얼로그.
 * 수신 동의 설정 : Push 일 경우 다이얼로그가 open 될 때 별도의 서버 통신 없이 수신 동의 값에 따라 버튼 이미지를 바꿔주고,
 *             버튼 클릭 시 수신 동의 값을 서버에 보내고 결과를 알림.
 * 전화번호 수집 동의 설정 : 정책 api를 이용해 다이얼로그가 open 될 때 수집 동의 설정 값을
 *                     가져와 버튼 이미지를 설정하고, 버튼 클릭 시 수집 동의를 설정함.
 */
public class NPPushSettingDialog extends NPDialogFragment {

	/////////////////////////////////////////////////////////////////////////////////////
	// const
	/////////////////////////////////////////////////////////////////////////////////////

	public static final String TAG = "NPPushSettingDialog";

	/* arguments key */
	public static final String KEY_TITLE = "title";
	/**
	 * Read in onCreateDialog, where a missing or empty value falls back to a localized default
	 * label.
	 */
	public static final String KEY_PUSH_TITLE = "pushTitle";
	public static final String KEY_SMS_TITLE = "smsTitle";

	/* result code */
	public static final int CODE_POLICY_NONE_TARGET_USER = 2501;
	/**
	 * Used three ways: as the policy code searched for in the terms list, as the policy id passed
	 * to validatePolicy, and as a lookup result code meaning the number is not being collected.
	 */
	public static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

	/* validate policy data : method */
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
	/**
	 * Sent under the "method" key of validatePolicy data: get for the lookup when the dialog
	 * opens, put or delete when the user toggles collection.
	 */
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

	/* date */
	public static final String DATE_FORMAT_TYPE_A = "yyyyMMddHHmmss";
	/**
	 * TYPE_A gives a fixed-width 14-digit string with the year first, so parsing it to long keeps
	 * chronological order and times can be compared as plain numbers; TYPE_B is used only to
	 * display a day.
	 */
	public static final String DATE_FORMAT_TYPE_B = "yyyy-MM-dd";
	/**
	 * Length in hours of the lock window saved after a successful phone-collection change.
	 */
	public static final int DATE_HOUR_OF_DAY = 24;
	/**
	 * Hours added to the server's createdAt before the day is shown to Korean users.
	 */
	public static final int UTC_KOREA = 9;

	// image
	public static final int RES_IMAGE_CHECK_ON = R.drawable.check_t;
	public static final int RES_IMAGE_CHECK_OFF = R.drawable.check_n;


	/////////////////////////////////////////////////////////////////////////////////////
	// variable
	/////////////////////////////////////////////////////////////////////////////////////
	private NPAccount account;
	private NXToyLocaleManager localeManager;
	/**
	 * Optional; it is called only after a successful change, and only when the user presses the
	 * alert's confirm button.
	 */
	private NPListener resultListener;
	private NPCommonPrefCtl commonPrefCtl;
	/**
	 * Shown in onCreateDialog and closed only by dismissLoadingDialog, which each branch of the
	 * status check eventually reaches.
	 */
	private NPLoadingDialog progressDialog;

	private LinearLayout pushLinearLayout;	// 수신 동의 레이아웃
	private LinearLayout smsLinearLayout;	// 전화번호 수집 동의 레이아웃
	private ImageView setPushImageView;		// 수신 동의 이미지 버튼
	private ImageView setSmsImageView;		// 전화번호 수집 동의 이미지 버튼

	/**
	 * Starts false and is set by the lookup in getCollectionPhoneNumber. It is flipped locally
	 * after a successful put/delete rather than re-read from the server.
	 */
	private boolean isCollectionPhoneNumber;


	/////////////////////////////////////////////////////////////////////////////////////
	// override
	/////////////////////////////////////////////////////////////////////////////////////

	public static NPPushSettingDialog newInstance(String title, String pushTitle, String smsTitle) {

		NPPushSettingDialog pushSettingDialog = new NPPushSettingDialog();

		Bundle arg = new Bundle();
		arg.putInt("android:theme", R.style.ToyDialogTheme);
		arg.putString(KEY_TITLE, title);
		arg.putString(KEY_PUSH_TITLE, pushTitle);		// 수신(광고성) 설정 텍스트
		arg.putString(KEY_SMS_TITLE, smsTitle);			// 전화번호 수집 설정 텍스트
		pushSettingDialog.setArguments(arg);

		return pushSettingDialog;
	}

	/**
	 * Creates the loading dialog here because onCreateDialog shows it straight away.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		account = NPAccount.getInstance();
		localeManager = NXToyLocaleManager.getInstance();
		commonPrefCtl = NPCommonPrefCtl.getInstance();

		progressDialog = new NPLoadingDialog(getActivity());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dlg = super.onCreateDialog(savedInstanceState);

		dlg.setContentView(R.layout.push_sms_setting);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Stays visible while the asynchronous phone-collection check runs.
		progressDialog.show();

		// image view
		setPushImageView = dlg.findViewById(R.id.push_set_on_off);
		setSmsImageView = dlg.findViewById(R.id.phone_set_on_off);

		// linear layout
		pushLinearLayout = dlg.findViewById(R.id.pushset_layout);
		smsLinearLayout = dlg.findViewById(R.id.phoneset_layout);

		TextView titleTxt = dlg.findViewById(R.id.title);
		TextView setpushTxt = dlg.findViewById(R.id.push_set_text);    //수신동의 text
		TextView setphoneTxt = dlg.findViewById(R.id.phone_set_text); // 전화번호 수집 동의 text

		RelativeLayout backBtn = dlg.findViewById(R.id.backBtn);
		RelativeLayout closeBtn = dlg.findViewById(R.id.closeBtn);

		// Assumes the arguments bundle from newInstance is present.
		String title = getArguments().getString(KEY_TITLE, "");
		String pushTxtStr  = getArguments().getString(KEY_PUSH_TITLE, "");
		String smsTitleStr = getArguments().getString(KEY_SMS_TITLE, "");

		// title
		backBtn.setVisibility(View.GONE);

		if(NXStringUtil.isNotNull(title)) {
			titleTxt.setText(title);
		} else {
			titleTxt.setText("");
		}

		if(NXStringUtil.isNotNull(pushTxtStr)) {
			setpushTxt.setText(pushTxtStr);
		} else {
			setpushTxt.setText(localeManager.getString(R.string.npres_push_receive_on_off_setting));
		}

		if(NXStringUtil.isNotNull(smsTitleStr)) {
			setphoneTxt.setText(smsTitleStr);
		} else {
			setphoneTxt.setText(localeManager.getString(R.string.npres_phone_collect_on_off_setting));
		}

		// 광고성 메세지 수신 동의 이미지 설정
        if(commonPrefCtl.getPushAgree() == 1){
            // Only the value 1 switches the image on; any other value leaves the image as the
            // layout defines it.
            setPushImageView.setImageResource(RES_IMAGE_CHECK_ON);
        }

		// 수신 동의 이미지 버튼 클릭
		setPushImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Disabled to block repeated requests while one is in flight;
				// adPushAgreementListener re-enables it on both success and failure.
				setPushImageView.setEnabled(false);

				// A stored 0 requests 1 (agree); any other value requests 0 (withdraw).
				int agreePushResult = commonPrefCtl.getPushAgree();

				NXLog.debug("agree status(push) : " + agreePushResult);

				// 광고성 메세지 수신 동의 설정
				if(agreePushResult == 0){
					account.setPushAgreement(1, adPushAgreementListener);
				}else{
					account.setPushAgreement(0, adPushAgreementListener);
				}

			}
		});

		// 전화번호 수집 동의 이미지 버튼 클릭
		setSmsImageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Current time in TYPE_A, compared numerically with the stored lock time.
				String now = NXDateUtil.getCurrentTimeFormat(DATE_FORMAT_TYPE_A);

				long phoneNumberCollectTime = Long.valueOf(commonPrefCtl.getPhoneNumberSaveTime());

				/* 전화번호 수집 처리 시간 내 */
				if(phoneNumberCollectTime > Long.valueOf(now)) {

					if(isCollectionPhoneNumber) {
						showAlertDialog(localeManager.getString(R.string.npres_phone_collect_on_working), null);
					} else {
						showAlertDialog(localeManager.getString(R.string.npres_phone_collect_off_working), null);
					}
				} else {

					// 전화번호 수집 동의 상태를 현재와 반대로 변경
					if(isCollectionPhoneNumber) {
						// Sends the opposite of the current state: delete when collecting, put
						// when not.
						setCollectionPhoneNumber(CODE_VALIDATE_POLICY_DATA_METHOD_DELETE);
					} else {
						setCollectionPhoneNumber(CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
					}
				}
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});

		// Starts the asynchronous status check; the dialog is returned before it finishes, behind
		// the loading dialog.
		setPhoneNumberCollectionStatus();

		return dlg;
	}

	public void setResultListener(NPListener listener) {
		this.resultListener = listener;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// Private Method
	/////////////////////////////////////////////////////////////////////////////////////

	//----------------------------------------------------------------------------------
	// 수신 동의 리스너
	// ----------------------------------------------------------------------------------
	private NPListener adPushAgreementListener = new NPListener() {
		// Handles both directions of the push request; requestTag tells whether the call was
		// OnPush or OffPush.
		public void onResult(NXToyResult result) {

			NXLog.debug("agree push result : " + result.toString());

			final Activity activity = getActivity();

			if(result.errorCode == 0) {

				String msg = "";
				String createdDate = "";

				// If the tag matches neither type, msg and createdDate stay empty and the image is
				// left unchanged.
				if (result.requestTag == NXToyRequestType.OnPush.getCode()) {

					msg = localeManager.getString(R.string.npres_push_receive_on);
					createdDate = ((NXToyOnPushResult) result).result.createdAt;

					// 수신동의 이미지버튼 on
					changeImageView(setPushImageView.getId(), true);
				}
				else if (result.requestTag == NXToyRequestType.OffPush.getCode()) {

					msg = localeManager.getString(R.string.npres_push_receive_off);
					createdDate = ((NXToyOffPushResult) result).result.createdAt;

					// 수신동의 이미지버튼 off
					changeImageView(setPushImageView.getId(), false);
				}

				// result message
				showAlertDialog(getAdPushAgreementResultText(result.errorCode, msg, createdDate), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The alert is cancelable, so dismissing it with back or an outside tap
						// skips this call, and resultListener never sees the result.
						if (resultListener != null) {
							resultListener.onResult(result);
						}
					}
				});

			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT).show();
					}
				});
			}

			// Runs after both the success and failure branches, so the button is always usable
			// again after a response.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setPushImageView.setEnabled(true);
				}
			});
		}
	};

	// ----------------------------------------------------------------------------------
	// 전화번호 수집 동의 결과 리스너
	// ----------------------------------------------------------------------------------
	private NPListener setCollectionPhoneNumberListener = new NPListener() {

		// Handles put/delete responses from setCollectionPhoneNumber; the flag flips only on
		// errorCode 0.
		public void onResult(NXToyResult result) {

			NXLog.debug("validate policy result : " + result.toString());

			if(result.errorCode == 0) {

				// 수집 처리 시간 설정 (현재 시각 + 24시간)
				String nowTime = NXDateUtil.getCurrentTimeFormat(DATE_FORMAT_TYPE_A);
				// Lock time is now plus 24 hours in TYPE_A; for example, 09:30 today becomes 09:30
				// tomorrow, and the click handler compares against that number.
				String nowTargetTime = NXDateUtil.changeHour(nowTime, DATE_FORMAT_TYPE_A, DATE_HOUR_OF_DAY);
				long nowDate = Long.valueOf(nowTargetTime);

				String msg;

				// Inverts the flag that selected the request: delete was sent when it was true,
				// put when it was false.
				if (isCollectionPhoneNumber) {	// true

					isCollectionPhoneNumber = false;
					msg = localeManager.getString(R.string.npres_phone_collect_off_success);

				} else {		// false

					isCollectionPhoneNumber = true;
					msg = localeManager.getString(R.string.npres_phone_collect_on_success);
				}

				// 전화번호 수집 이미지 버튼 변경
				changeImageView(setSmsImageView.getId(), isCollectionPhoneNumber);

				// 설정한 시간 저장
				commonPrefCtl.setPhoneNumberSaveTime(nowDate);

				// result message
				showAlertDialog(msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(resultListener != null) {
							resultListener.onResult(result);
						}
					}
				});

			} else {	// 정책 설정 실패
				// On failure only a toast is shown; the flag, image and lock time stay untouched,
				// so the user can retry at once.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), result.errorText, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	// ----------------------------------------------------------------------------------
	// 전화번호 수집 동의 정책 대상 여부 확인
	// ----------------------------------------------------------------------------------
	private void setPhoneNumberCollectionStatus() {

		// The phone row is offered only when the account is global, the locale country is Korea,
		// the terms policy list contains code 2505, READ_PHONE_STATE is granted and a phone number
		// can be read. Each branch ends in dismissLoadingDialog; in the denied case this happens
		// only when the permission alert's button is pressed.
		final Activity activity = getActivity();

		if(account.isGlobal() && localeManager.getCountry() == NXLocale.COUNTRY.Korea) {

			account.getPolicy("terms", new NPListener() {

				public void onResult(NXToyResult result) {

					NXToyPolicyResult policyResult = (NXToyPolicyResult) result;
					List<NXToyPolicy> policyList = policyResult.result.policy;

					// 약관 정책 중 전화번호 수집 정책이 있는지 확인
					boolean isPhoneNumberCollectionPolicy = false;

					// Linear search that stops at the first policy with code 2505; a null or empty
					// list leaves the flag false.
					if(policyList != null && policyList.size() != 0) {
						Iterator<NXToyPolicy> iterator = policyList.iterator();
						while(iterator.hasNext()) {
							NXToyPolicy policy = iterator.next();
							if(policy.code == CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
								isPhoneNumberCollectionPolicy = true;
								break;
							}
						}
					}

					if(isPhoneNumberCollectionPolicy) {

						String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
						// Request code passed with this single-permission request to the
						// permission manager.
						int phoneRequestCode = 100001;

						final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();

						// Inserts the localized phone permission-group name into the "before
						// request" message template.
						String descriptionMsg = String.format(localeManager.getString(R.string.npres_runtime_permission_message_before),
								localeManager.getString(R.string.npres_runtime_permission_group_phone));

						// 전화번호 조회 권한 요청
						permissionManager.requestPermissions(activity, phonePermissions, phoneRequestCode, descriptionMsg, new NXRuntimePermissionListener() {

							@Override
							public void onResult(int requestCode, String[] permissions, int[] grantResults) {

								// Only the first entry is checked, matching the single permission
								// requested.
								if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

									String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);

									// A non-empty number is required because
									// getCollectionPhoneNumber sends it as "phone"; without one,
									// only the push row is shown.
									if(phoneNumber != null && !phoneNumber.equals("")) {
										getCollectionPhoneNumber();
									} else {
										dismissLoadingDialog(false);
									}
								} else {
									permissionManager.showPermissionAlert(activity,
											localeManager.getString(R.string.npres_runtime_permission_message_after),
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dismissLoadingDialog(false);
										}
									});
								}
							}
						});
					} else {
						dismissLoadingDialog(false);
					}
				}
			});
		} else {
			dismissLoadingDialog(false);
		}
	}

	// ----------------------------------------------------------------------------------
	// 광고성 메세지 수신 동의(푸시/문자) 결과 메세지 설정
	// ----------------------------------------------------------------------------------
	/**
	 * 수신 동의(광고성) 메세지 설정 결과 메세지를 반환
	 * @param errorCode NXToyResult.errorCode
	 * @param result 수신 동의 결과 메세지
	 * @param date	설정 시각 (yyyyMMddHHmmss)
	 */
	private String getAdPushAgreementResultText(int errorCode, String result, String date) {

		// Builds the alert text for a push change. In Korea, the server's createdAt is shifted by
		// 9 hours and then shown as yyyy-MM-dd; for example, 20:00 on one day becomes 05:00 the
		// next day, so the next day is shown. The result is "[service] day\nmessage", and
		// elsewhere it is "[service]\nmessage". A non-zero errorCode gives the generic push/SMS
		// error text.
		String msg;

		if(errorCode == 0) {

			String title = commonPrefCtl.getServiceTitle();

			if(localeManager.getCountry() == NXLocale.COUNTRY.Korea) {
				date = NXDateUtil.changeHour(date, DATE_FORMAT_TYPE_A, UTC_KOREA);
				String  today = NXDateUtil.formattedDate (date, DATE_FORMAT_TYPE_A, DATE_FORMAT_TYPE_B);
				msg = String.format("[%s] %s\n%s", title, today, result);
			} else {
				msg = String.format("[%s]\n%s", title, result);
			}

		} else {

			msg = localeManager.getString(R.string.npres_push_sms_error);
		}

		return msg;
	}

	// ----------------------------------------------------------------------------------
	// 통신 메소드
	// ----------------------------------------------------------------------------------

	// 전화번호 수집 동의 정책 조회
	private void getCollectionPhoneNumber() {

		final Activity activity = getActivity();

		// validate policy data set
		HashMap<String, Object> data = new HashMap<String, Object>();

		// Re-reads the number here, since the one checked in the permission callback is not passed
		// in.
		String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);
		data.put("phone", phoneNumber);
		data.put("method", CODE_VALIDATE_POLICY_DATA_METHOD_GET);

		// 현재 서비스의 전화번호 수집 동의 정책 조회
		account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, new NPListener() {

			public void onResult(NXToyResult result) {

				NXLog.debug("get collection phone number Policy result : " + result.toString());

				NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult) result;

				if (validatePolicyResult.errorCode == 0) {

					int resultCode = validatePolicyResult.result.code;

					// 2501 sets the flag to true and 2505 sets it to false; any other code leaves
					// the flag as it was, and the row is still shown with that state.
					switch(resultCode) {

						case CODE_POLICY_NONE_TARGET_USER :
							isCollectionPhoneNumber = true;
							break;
						case CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER :
							isCollectionPhoneNumber = false;
							break;
					}

					// 전화번호 수집 상태 이미지 버튼 설정
					changeImageView(setSmsImageView.getId(), isCollectionPhoneNumber);

					// Passing true reveals the phone row together with the push row.
					dismissLoadingDialog(true);
				}
				else {

					// On lookup failure a generic error toast is shown, and the loading dialog
					// closes with the push row alone.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, localeManager.getString(R.string.npres_push_sms_error), Toast.LENGTH_SHORT).show();
						}
					});
					// Closes the loader but keeps the phone row hidden, so the user can still use
					// the push setting.
					dismissLoadingDialog(false);
				}
			}
		});
	}

	/**
	 * 전화번호 수집 여부 설정
	 * @param method delete / put
	 */
	private void setCollectionPhoneNumber(String method) {

		// validate policy data set
		HashMap<String, Object> data = new HashMap<String, Object>();

		// Reads the current phone number for each request and sends it along with the put or
		// delete method.
		String phoneNumber = NXTelephonyUtil.getPhoneNumber(getActivity());
		data.put("phone", phoneNumber);
		data.put("method", method);

		// 전화번호 수집 정책 설정
		account.validatePolicy(CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, data, setCollectionPhoneNumberListener);
	}

	// ----------------------------------------------------------------------------------
	// utility
	// ----------------------------------------------------------------------------------
	private void dismissLoadingDialog(final boolean showSmsLayout) {

		// Always reveals the push row; the phone row is only ever made visible here and never
		// hidden again.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 로딩창 닫기
				progressDialog.dismiss();
				pushLinearLayout.setVisibility(View.VISIBLE);

				if(showSmsLayout) {
					smsLinearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * A null listener gives a confirm button that only closes the alert, as in the lookup-state
	 * messages from the click handler.
	 */
	private void showAlertDialog(String msg, final DialogInterface.OnClickListener onClickListener) {

		final Activity activity = getActivity();

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				TextView msgText = NXUIUtil.makeTextView(activity, msg, Gravity.NO_GRAVITY);

				builder.setView(msgText)
						.setCancelable(true)
						.setPositiveButton(localeManager.getString(R.string.confirm), onClickListener);

				AlertDialog warnDialog = builder.create();
				warnDialog.show();
			}
		});
	}

	/**
	 * Selects the view by comparing imgType with each view's id, so the two image views need
	 * distinct ids; any other value changes nothing.
	 */
	private void changeImageView(final int imgType, final boolean status) {

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// 광고성 메세지 수신 이미지 버튼 설정
				if (imgType == setPushImageView.getId()) {

					if (status) {
						setPushImageView.setImageResource(RES_IMAGE_CHECK_ON);
					} else {
						setPushImageView.setImageResource(RES_IMAGE_CHECK_OFF);
					}
				} else if (imgType == setSmsImageView.getId()) {

					// 전화번호 수집 이미지 버튼 설정
					if(status) {
						setSmsImageView.setImageResource(RES_IMAGE_CHECK_ON);
					} else {
						setSmsImageView.setImageResource(RES_IMAGE_CHECK_OFF);
					}
				}
			}
		});
	}
}
