/*
 * Replays a device's recorded positions on a Google map, one point per timer tick. The user picks
 * a time range, and AsyncTaskGetDeviceHistory fetches a batch of points from GetDevicesHistoryDAL.
 * The first non-empty batch after a reset starts a java.util.Timer, whose task posts through
 * handler to UIChangedHandler on the UI thread. Each tick draws one point as a marker and
 * optionally a line segment, and fills the info window; halfway through a batch it fetches the
 * next batch, starting at the batch's last date. The three point lists and two counters are shared
 * state, and every range, mode or restart change clears them and the map before fetching again.
 */
package com.solnefen.cheji.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solnefen.cheji.Logic.GetDevicesHistoryDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.model.DeviceHistoryModel;
import com.solnefen.cheji.utils.MapWrapperLayout;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.view.DatePicker_PopView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DevicesHistoryActivity_GoogleMap extends Activity {
	private Context context;
	private SharedPreferences globalvariablesp;
	private TextView TittleTxt;
	private Resources res;

	private Handler UIChangedHandler;

	/**
	 * Index of the next point to draw within CurrentDrawabledeviceHistoryList; reset to 0 whenever
	 * a new batch is swapped in.
	 */
	private int timeCount = 0;
	/**
	 * Count of points drawn since the last reset, used as the index into AllDeviceHistoryList and
	 * stored as each marker's z-index so a tapped marker can find its point.
	 */
	private int pointCount = 0;
	private AsyncTaskGetDeviceHistory asyncTaskGetDeviceHistory;
	private GetDevicesHistoryDAL getDevicesHistoryDAL;
	private ProgressDialog mProgressDialogSend;
	private ImageView BackBtn;

	private CheckBox playCheckBox;
	/**
	 * Guard for playCheckBox: code that sets the box itself sets this false first so the listener
	 * ignores that change, then sets it back to true.
	 */
	private boolean isUserCheck = true;
	private Timer timer;
	private TimerTask task;
	private ImageView Setting_Btn;

	/**
	 * Timer period in milliseconds between drawn points, set from the speed seek bar; 1000 means
	 * one point per second.
	 */
	private int PlaySpeedGreed = 1000;
	private SeekBar PlaySpeedVerticalSeekBar;

	private MapFragment mapFragment;
	private GoogleMap googleMap;
	private List<LatLng> latLngPointList;
	private ViewGroup CarInformationPopupWindow;
	private TextView history_mileage, history_direction, popHistorySpeed,
			popHistoryTime, popHistoryType;

	/**
	 * Drawing style applied by UIChangedHandler: 0 moves one marker and draws a line, 1 adds a new
	 * marker per point, 2 adds markers and a line.
	 */
	private int PlayMode = 0;
	/**
	 * Mode chosen in the settings popup, copied into PlayMode only when Confirm is pressed.
	 */
	private int currentPlayMode = 0;
	private Boolean InfoWindowCheck = true;
	private Boolean ShowLBSCheck = false;
	/**
	 * Most recently fetched batch, waiting to be drawn once the current batch has been drawn in
	 * full.
	 */
	private ArrayList<DeviceHistoryModel> GetDeviceHistoryList;
	/**
	 * Batch being drawn now, indexed by timeCount.
	 */
	private ArrayList<DeviceHistoryModel> CurrentDrawabledeviceHistoryList;
	/**
	 * Every batch swapped in so far, in drawing order, so pointCount and marker z-indexes index
	 * into it.
	 */
	private ArrayList<DeviceHistoryModel> AllDeviceHistoryList;

	/**
	 * In mode 0, the single marker that is moved each tick; null forces a new marker to be added.
	 */
	private Marker currentMarker = null;
	private PopupWindow SettingPopupWindow;

	private TextView startTimeText, endTimeText;
	private DatePicker_PopView datePicker_Pop;

	private RadioGroup Time_RadioGroup;
	private RadioButton today_RadioButton, yesterday_RadioButton,
			customize_RadioButton;

	/**
	 * Last zoom level seen while the camera moved, reused so that recentring on a point keeps the
	 * user's zoom.
	 */
	private float zoonLive = 15f;

	private MapWrapperLayout mapWrapperLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory_googlemap_view);

		globalvariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		context = DevicesHistoryActivity_GoogleMap.this;
		res = context.getResources();

		UIChangedHandler = new UIChangedHandler();
		latLngPointList = new ArrayList<LatLng>();
		GetDeviceHistoryList = new ArrayList<DeviceHistoryModel>();
		CurrentDrawabledeviceHistoryList = new ArrayList<DeviceHistoryModel>();
		AllDeviceHistoryList = new ArrayList<DeviceHistoryModel>();
		asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
		getDevicesHistoryDAL = new GetDevicesHistoryDAL();

		// Stored settings saved by the settings popup's Confirm button, with mode 0, info window
		// shown and LBS points hidden as defaults.
		PlayMode = globalvariablesp.getInt("PlayModeInt", 0);
		currentPlayMode = PlayMode;
		InfoWindowCheck = globalvariablesp.getBoolean("InfoWindowCheck", true);
		ShowLBSCheck = globalvariablesp.getBoolean("ShowLBSCheck", false);

		// 获取View控件
		getView();
	}

	/**
	 * Converts dp to whole pixels using the screen density, rounding to nearest by adding 0.5
	 * before truncating: 59dp at density 1.5 gives 88.5 + 0.5 = 89.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void getView() {
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res.getString(R.string.App_Loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling the loading dialog cancels the fetch; if no points were ever loaded, the play
		// box is unchecked without running its listener.
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetDeviceHistory.cancel(true);
				if (AllDeviceHistoryList.size() == 0) {
					isUserCheck = false;
					playCheckBox.setChecked(false);
					isUserCheck = true;
				}
			}
		});

		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		mapWrapperLayout = findViewById(R.id.map_relative_layout);
		// The map arrives asynchronously, so googleMap stays null until onMapReady runs; the info
		// window views exist only from that point on.
		mapFragment
				.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap map) {
						googleMap = map;
						googleMap.getUiSettings().setZoomControlsEnabled(false);
						googleMap.getUiSettings().setMapToolbarEnabled(false);

						mapWrapperLayout.init(googleMap,
								getPixelsFromDp(
										DevicesHistoryActivity_GoogleMap.this,
										59));

						// 我们将infoWindow添加到一个辅助布局中
						CarInformationPopupWindow = (ViewGroup) getLayoutInflater()
								.inflate(R.layout.popwindowlayout_history, null);

						// 找出infoWindow所包含的控件
						popHistoryTime = CarInformationPopupWindow
								.findViewById(R.id.history_time);
						history_mileage = CarInformationPopupWindow
								.findViewById(R.id.history_mileage);
						history_direction = CarInformationPopupWindow
								.findViewById(R.id.history_direction);
						popHistorySpeed = CarInformationPopupWindow
								.findViewById(R.id.history_speed);
						popHistoryType = CarInformationPopupWindow
								.findViewById(R.id.history_type);

						// Every marker shares the one inflated info window view, and
						// UpdataPopuView rewrites its text fields before it is shown.
						googleMap
								.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
									@Override
									public View getInfoWindow(Marker marker) {
										mapWrapperLayout
												.setMarkerWithInfoWindow(
														marker,
														CarInformationPopupWindow);
										return CarInformationPopupWindow;
									}

									@Override
									public View getInfoContents(Marker marker) {
										return null;
									}
								});

						// Tracks zoom while the user pans or pinches so playback does not reset
						// the zoom on the next tick.
						googleMap
								.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

									@Override
									public void onCameraMove() {
										CameraPosition position = googleMap
												.getCameraPosition();
										zoonLive = position.zoom;
									}
								});

						googleMap
								.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

									@Override
									public boolean onMarkerClick(Marker marker) {
										// The marker's z-index holds the pointCount it was drawn
										// with, so casting it back gives that point's index in
										// AllDeviceHistoryList.
										UpdataPopuView((int) marker.getZIndex());
										CameraPosition position = new CameraPosition.Builder()
												.target(marker.getPosition())
												.zoom(zoonLive).build();
										googleMap
												.moveCamera(CameraUpdateFactory
														.newCameraPosition(position));
										// Returning false lets the map also run its default marker
										// click handling after this listener.
										return false;
									}
								});
					}
				});

		TittleTxt = findViewById(R.id.main_title_textview_center);
		TittleTxt.setVisibility(View.VISIBLE);
		TittleTxt.setTextColor(getResources().getColor(R.color.Color_Black));
		TittleTxt.setText(res.getString(R.string.History_Title));

		BackBtn = findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.backhei);
		BackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

		playCheckBox = findViewById(R.id.Title_CheckBox);
		playCheckBox.setVisibility(View.VISIBLE);
		// Handles only user taps, because isUserCheck is false during changes made by code.
		playCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							final boolean isChecked) {

						Log.i("playCheckBox", isChecked + "=isChecked,"
								+ isUserCheck + "=isUserCheck");
						if (isUserCheck) {
							if (isChecked == false) {
								// timer and task are null until the first schedule; the empty
								// catch absorbs the NullPointerException in that case, as in the
								// other cancel blocks.
								try {
									timer.cancel();
									task.cancel();
								} catch (Exception e) {

								}

								// Unchecking while timeCount is still 0, before any point has been
								// drawn, starts a fresh fetch of the chosen range.
								if (timeCount == 0) {
									asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
									asyncTaskGetDeviceHistory
											.execute(startTimeText.getText()
													.toString().trim());
									mProgressDialogSend.show();
								}
							} else {
								// timeCount at or past the batch size means nothing is loaded (0
								// >= 0) or playback has ended, so checking the box clears the map
								// and all state and fetches the range again.
								if (timeCount >= CurrentDrawabledeviceHistoryList
										.size()) {
									timeCount = 0;
									pointCount = 0;
									googleMap.clear();
									currentMarker = null;
									latLngPointList.clear();
									GetDeviceHistoryList.clear();
									CurrentDrawabledeviceHistoryList.clear();
									AllDeviceHistoryList.clear();
									
									asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
									asyncTaskGetDeviceHistory
											.execute(startTimeText.getText()
													.toString().trim());
									mProgressDialogSend.show();
								} else {
									try {
										timer.cancel();
										task.cancel();
									} catch (Exception e) {

									}
									// A Timer cannot be rescheduled after cancel, so resuming
									// builds a new Timer and task each time.
									timer = new Timer();
									task = new TimerTask() {
										public void run() {
											Message message = new Message();
											message.what = 100;
											handler.sendMessage(message);
										}
									};
									// The first tick runs at once, then one every PlaySpeedGreed
									// milliseconds; message 100 is what handler forwards to
									// UIChangedHandler.
									timer.schedule(task, 0, PlaySpeedGreed);
								}
							}
						}
					}
				});

		Setting_Btn = findViewById(R.id.Setting_Btn);
		Setting_Btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opening settings pauses the ticks; only the popup's Cancel or Confirm starts
				// them again.
				if (playCheckBox.isChecked()) {
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {

					}
				}
				SettingPopupWindow();
			}
		});

		startTimeText = findViewById(R.id.startTimeText);
		endTimeText = findViewById(R.id.endTimeText);
		// Initial range runs from today at 00:00 to the current minute, matching the default
		// "today" radio button.
		final SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Date date = new Date(System.currentTimeMillis());
		startTimeText.setText(sFormat.format(date) + " 00:00");
		final SimpleDateFormat lFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		endTimeText.setText(lFormat.format(date));
		startTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {

				}

				// The picker opens with the current start text, and its result is read back on
				// dismiss from the DatePickerTime preference.
				datePicker_Pop = new DatePicker_PopView(
						DevicesHistoryActivity_GoogleMap.this, startTimeText
								.getText().toString());
				datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						// 准备设置
						if (!globalvariablesp.getString("DatePickerTime", "")
								.equals("")) {
							// An empty DatePickerTime value leaves the range unchanged and starts
							// no fetch.
							try {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");

								Calendar newCalendar = Calendar.getInstance();
								Calendar endCalendar = Calendar.getInstance();
								// If either text fails to parse, that Calendar keeps the current
								// time, and the comparison below runs with it.
								try {
									newCalendar.setTime(df.parse(globalvariablesp
											.getString("DatePickerTime", "")));
									endCalendar.setTime(df.parse(endTimeText
											.getText().toString()));
								} catch (ParseException e) {

								}

								// The new start is accepted only when it is not after the end;
								// equal times pass. Acceptance forces the box checked, wipes the
								// map and state, and fetches from the new start.
								if (newCalendar.compareTo(endCalendar) <= 0) {
									startTimeText
											.setText(globalvariablesp
													.getString("DatePickerTime",
															""));

									isUserCheck = false;
									playCheckBox.setChecked(true);
									isUserCheck = true;

									timeCount = 0;
									pointCount = 0;
									googleMap.clear();
									currentMarker = null;
									latLngPointList.clear();
									GetDeviceHistoryList.clear();
									CurrentDrawabledeviceHistoryList.clear();
									AllDeviceHistoryList.clear();
									
									asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
									asyncTaskGetDeviceHistory
											.execute(startTimeText.getText()
													.toString().trim());
									mProgressDialogSend.show();
								} else {
									TipsAlertDialog(res
											.getString(R.string.History_Tips_StartTimeMoreThanEndTime));
								}
							} catch (Exception e) {
							}
						}
					}
				});
			}
		});
		endTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {

				}

				datePicker_Pop = new DatePicker_PopView(
						DevicesHistoryActivity_GoogleMap.this, endTimeText
								.getText().toString());
				datePicker_Pop.showAtLocation(TittleTxt, Gravity.BOTTOM, 0, 0);
				datePicker_Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						// 准备设置
						if (!globalvariablesp.getString("DatePickerTime", "")
								.equals("")) {
							try {
								// The current time is formatted and parsed back so seconds are
								// dropped, letting an end time of the current minute compare as
								// equal, not later.
								Date date = new Date(System.currentTimeMillis());
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm");

								Calendar newCalendar = Calendar.getInstance();
								Calendar startCalendar = Calendar.getInstance();
								Calendar curCalendar = Calendar.getInstance();
								try {
									newCalendar.setTime(df.parse(globalvariablesp
											.getString("DatePickerTime", "")));

									startCalendar.setTime(df
											.parse(startTimeText.getText()
													.toString()));
									curCalendar.setTime(df.parse(df
											.format(date)));
								} catch (ParseException e) {

								}

								// An end time is rejected if it is after the current minute or
								// before the start; otherwise it is stored and playback restarts
								// from the start time.
								if (newCalendar.compareTo(curCalendar) > 0) {
									TipsAlertDialog(res
											.getString(R.string.History_Tips_EndTimeMoreThanCurrentTime));
								} else if (newCalendar
										.compareTo(startCalendar) < 0) {
									TipsAlertDialog(res
											.getString(R.string.History_Tips_EndTimeLessThanStartTime));
								} else {
									endTimeText
											.setText(globalvariablesp
													.getString("DatePickerTime",
															""));

									isUserCheck = false;
									playCheckBox.setChecked(true);
									isUserCheck = true;

									timeCount = 0;
									pointCount = 0;
									googleMap.clear();
									currentMarker = null;
									latLngPointList.clear();
									GetDeviceHistoryList.clear();
									CurrentDrawabledeviceHistoryList.clear();
									AllDeviceHistoryList.clear();

									asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
									asyncTaskGetDeviceHistory
											.execute(startTimeText.getText()
													.toString().trim());
									mProgressDialogSend.show();
								}
							} catch (Exception e) {
							}
						}
					}
				});
			}
		});

		PlaySpeedVerticalSeekBar = findViewById(R.id.PlaySpeedVerticalSeekBar);
		PlaySpeedVerticalSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Seek positions 0 to 9 map to shorter periods, from 1000 ms down to 300
						// ms; position 4, for example, gives 650 ms per point. Any other value
						// keeps the old period.
						switch (progress) {
						case 0:
							PlaySpeedGreed = 1000;
							break;
						case 1:
							PlaySpeedGreed = 900;
							break;
						case 2:
							PlaySpeedGreed = 850;
							break;
						case 3:
							PlaySpeedGreed = 700;
							break;
						case 4:
							PlaySpeedGreed = 650;
							break;
						case 5:
							PlaySpeedGreed = 600;
							break;
						case 6:
							PlaySpeedGreed = 550;
							break;
						case 7:
							PlaySpeedGreed = 450;
							break;
						case 8:
							PlaySpeedGreed = 400;
							break;
						case 9:
							PlaySpeedGreed = 300;
							break;
						default:
							break;
						}

						// The new speed takes effect at once only while playing with data loaded,
						// by replacing the timer with one using the new period.
						if (playCheckBox.isChecked()
								&& AllDeviceHistoryList.size() > 0) {
							try {
								timer.cancel();
								task.cancel();
							} catch (Exception e) {

							}
							timer = new Timer();
							task = new TimerTask() {
								public void run() {
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, PlaySpeedGreed);
						}
					}
				});

		Time_RadioGroup = findViewById(R.id.Time_RadioGroup);

		today_RadioButton = findViewById(R.id.today_RadioButton);
		today_RadioButton.setChecked(true);
		yesterday_RadioButton = findViewById(R.id.yesterday_RadioButton);
		customize_RadioButton = findViewById(R.id.customize_RadioButton);

		// Preset ranges only rewrite the two time texts and lock them, without fetching; the next
		// fetch uses whatever text is shown.
		Time_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.today_RadioButton:
							startTimeText.setClickable(false);
							endTimeText.setClickable(false);
							SimpleDateFormat sFormat = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date date = new Date(System.currentTimeMillis());
							startTimeText.setText(sFormat.format(date)
									+ " 00:00");
							SimpleDateFormat lFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							endTimeText.setText(lFormat.format(date));
							break;
						case R.id.yesterday_RadioButton:
							startTimeText.setClickable(false);
							endTimeText.setClickable(false);

							// Yesterday runs from 00:00 to 23:59 on the date that
							// ToolClass.getSpecifiedDayBefore returns for today's yyyy-MM-dd
							// string.
							startTimeText.setText(ToolClass
									.getSpecifiedDayBefore(new SimpleDateFormat(
											"yyyy-MM-dd")
											.format(new Date(System
													.currentTimeMillis())))
									+ " 00:00");
							endTimeText.setText(ToolClass
									.getSpecifiedDayBefore(new SimpleDateFormat(
											"yyyy-MM-dd")
											.format(new Date(System
													.currentTimeMillis())))
									+ " 23:59");
							break;
						case R.id.customize_RadioButton:
							startTimeText.setClickable(true);
							endTimeText.setClickable(true);
							break;
						}
					}
				});
	}

	/**
	 * TimerTask runs on the Timer's own thread; this handler, created with the activity on the
	 * main thread, moves each tick onto the UI thread before any map or view is touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {

				UIChangedHandler.sendMessage(UIChangedHandler.obtainMessage());
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Draws one point per message; all map, marker and list changes for playback happen here.
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The next batch is swapped in when nothing is loaded yet or when the last point of
				// the current batch has been drawn. The reset to 0 means this tick starts at the
				// head of the new batch.
				if (CurrentDrawabledeviceHistoryList.size() == 0
						|| timeCount == CurrentDrawabledeviceHistoryList.size()) {

					// The pending batch joins AllDeviceHistoryList even if it is too small to
					// draw, keeping the global index in step with what was fetched.
					AllDeviceHistoryList.addAll(GetDeviceHistoryList);

					CurrentDrawabledeviceHistoryList.clear();
					// A batch of 2 points or fewer leaves the current batch empty, so this same
					// tick falls to the end-of-playback branch.
					if (GetDeviceHistoryList.size() > 2)
						CurrentDrawabledeviceHistoryList
								.addAll(GetDeviceHistoryList);
					timeCount = 0;
					GetDeviceHistoryList.clear();
				}

				if (timeCount < CurrentDrawabledeviceHistoryList.size()) {
					DeviceHistoryModel historyPoit = CurrentDrawabledeviceHistoryList
							.get(timeCount);
					LatLng latLng = new LatLng(Double.parseDouble(historyPoit.lat),
							Double.parseDouble(historyPoit.lng));
					// pointCount, not timeCount, picks the point for the info window because the
					// popup reads from AllDeviceHistoryList.
					UpdataPopuView(pointCount);
					
					// Mode 0 reuses one marker and updates its z-index so a tap on it shows the
					// latest point; other modes leave one marker per drawn point.
					if(PlayMode==0){
						if(currentMarker==null){
							currentMarker = googleMap
									.addMarker(new MarkerOptions()
											.position(latLng).zIndex(pointCount)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.itemmark_image)));
						}else{
							currentMarker.setPosition(latLng);
							currentMarker.setZIndex(pointCount);
						}
					}else{
						// Modes 1 and 2 replace currentMarker with the new marker, so the info
						// window below follows the newest point.
						currentMarker = googleMap
								.addMarker(new MarkerOptions()
										.position(latLng).zIndex(pointCount)
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.itemmark_image)));
					}
					
					if (InfoWindowCheck) {
						currentMarker.showInfoWindow();
					} else {
						currentMarker.hideInfoWindow();
					}
					CameraPosition position = new CameraPosition.Builder()
							.target(latLng).zoom(zoonLive).build();
					googleMap.moveCamera(CameraUpdateFactory
							.newCameraPosition(position));

					// Only the newest segment is added each tick, between the last two stored
					// points, so the line grows one piece at a time.
					if (PlayMode == 0 || PlayMode == 2) {
						latLngPointList.add(latLng);
						if (latLngPointList.size() >= 2) {
							googleMap.addPolyline(new PolylineOptions()
									.add(latLngPointList.get(latLngPointList
											.size() - 2), latLngPointList
											.get(latLngPointList.size() - 1))
									.width(5).color(Color.GREEN).geodesic(true));
						}
					}

				} else {
					// Reached when the current batch is empty after the swap, for example a
					// 10-point batch with no usable pending batch: after the tenth point timeCount
					// is 10, the swap empties the list and resets timeCount to 0, and playback
					// stops here.
					isUserCheck = false;
					playCheckBox.setChecked(false);
					isUserCheck = true;
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}

					TipsAlertDialog(res.getString(R.string.History_PlayEnd));
				}

				// Prefetch point: size / 2 is integer division done before Math.ceil, so a 7-point
				// batch fetches at timeCount 3 and a 10-point batch at 5. The new fetch starts at
				// the date of the batch's last point.
				if (timeCount == (int) Math
						.ceil(CurrentDrawabledeviceHistoryList.size() / 2)
						&& CurrentDrawabledeviceHistoryList.size() > 0) {
					// 自动 请求新的数据
					asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
					asyncTaskGetDeviceHistory
							.execute(CurrentDrawabledeviceHistoryList.get(
									CurrentDrawabledeviceHistoryList.size() - 1).date);
				}
				// Both counters advance even on the end branch, leaving timeCount at 1, so a later
				// check of the play box takes the reset-and-refetch path.
				timeCount++;
				pointCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the playback settings popup each time it opens; choices apply only on Confirm, which
	 * also restarts playback from the start time.
	 */
	public void SettingPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View SettingView = inflater.inflate(R.layout.history_setting_view,
				null, true);
		RadioGroup PlayMode_RadioGroup = SettingView
				.findViewById(R.id.PlayMode_RadioGroup);
		RadioButton PlayMode_Line_RadioButton = SettingView
				.findViewById(R.id.PlayMode_Line_RadioButton);
		RadioButton PlayMode_Dot_RadioButton = SettingView
				.findViewById(R.id.PlayMode_Dot_RadioButton);
		RadioButton PlayMode_DotAndLine_RadioButton = SettingView
				.findViewById(R.id.PlayMode_DotAndLine_RadioButton);

		// Preselects the radio button for the saved mode; an unknown value leaves none checked.
		switch (PlayMode) {
		case 0:
			PlayMode_Line_RadioButton.setChecked(true);
			break;
		case 1:
			PlayMode_Dot_RadioButton.setChecked(true);
			break;
		case 2:
			PlayMode_DotAndLine_RadioButton.setChecked(true);
			break;
		default:
			break;
		}

		// Radio changes only set currentPlayMode; PlayMode stays as it was until Confirm.
		PlayMode_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.PlayMode_Line_RadioButton:
							currentPlayMode = 0;
							break;
						case R.id.PlayMode_Dot_RadioButton:
							currentPlayMode = 1;
							break;
						case R.id.PlayMode_DotAndLine_RadioButton:
							currentPlayMode = 2;
							break;
						default:
							break;
						}
					}
				});

		// The switches write InfoWindowCheck and ShowLBSCheck at once, so Cancel does not undo
		// them, though only Confirm saves them.
		Switch InfoWindowCheckSwitchButton = SettingView
				.findViewById(R.id.InfoWindowCheckSwitchButton);
		InfoWindowCheckSwitchButton.setChecked(globalvariablesp.getBoolean(
				"InfoWindowCheck", true));
		InfoWindowCheckSwitchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						InfoWindowCheck = isChecked;
					}
				});

		Switch ShowLBSCheckSwitchButton = SettingView
				.findViewById(R.id.ShowLBSCheckSwitchButton);
		ShowLBSCheckSwitchButton.setChecked(globalvariablesp.getBoolean(
				"ShowLBSCheck", false));
		ShowLBSCheckSwitchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						ShowLBSCheck = isChecked;
					}
				});

		TextView Cancel_Text = SettingView
				.findViewById(R.id.Cancel_Text);
		// Dismissing by touching outside has no listener, so only this Cancel path restarts the
		// paused timer.
		Cancel_Text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingPopupWindow.dismiss();

				// Cancel restarts ticking when data is loaded and playback was running before.
				if (AllDeviceHistoryList.size() > 0 && playCheckBox.isChecked()) {
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {

					}
					timer = new Timer();
					task = new TimerTask() {
						public void run() {
							Message message = new Message();
							message.what = 100;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, PlaySpeedGreed);
				}
			}
		});

		TextView Confirm_Text = SettingView
				.findViewById(R.id.Confirm_Text);
		Confirm_Text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm applies the mode, saves all three settings with commit, and forces a
				// full reset so the whole range is redrawn in the new style.
				PlayMode = currentPlayMode;

				SettingPopupWindow.dismiss();

				globalvariablesp.edit().putInt("PlayModeInt", PlayMode)
						.putBoolean("InfoWindowCheck", InfoWindowCheck)
						.putBoolean("ShowLBSCheck", ShowLBSCheck).commit();

				isUserCheck = false;
				playCheckBox.setChecked(true);
				isUserCheck = true;

				timeCount = 0;
				pointCount = 0;
				googleMap.clear();
				currentMarker = null;
				latLngPointList.clear();
				GetDeviceHistoryList.clear();
				CurrentDrawabledeviceHistoryList.clear();
				AllDeviceHistoryList.clear();
				
				asyncTaskGetDeviceHistory = new AsyncTaskGetDeviceHistory();
				asyncTaskGetDeviceHistory.execute(startTimeText.getText()
						.toString().trim());
				mProgressDialogSend.show();
			}
		});
		// Focusable, outside-touchable popup centred over the title; showing it again creates a
		// new PopupWindow stored in the same field.
		SettingPopupWindow = new PopupWindow(SettingView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SettingPopupWindow.setFocusable(true);
		SettingPopupWindow.setTouchable(true);
		SettingPopupWindow.setOutsideTouchable(true);
		SettingPopupWindow.showAtLocation(TittleTxt, Gravity.CENTER, 0, 0);
	}

	/**
	 * Fills the shared info window from one point; point must be a valid index into
	 * AllDeviceHistoryList, or get throws.
	 */
	public void UpdataPopuView(int point) {
		DeviceHistoryModel curPoint = AllDeviceHistoryList.get(point);

		popHistorySpeed.setText(res.getString(R.string.History_PopuView_Speed)
				+ curPoint.s
				+ res.getString(R.string.Tracking_PopupWindow_SpeedUnit));

		popHistoryTime.setText(curPoint.date);

		// datatype "1", "2" and "3" select the GPS, LBS and Wi-Fi labels; any other value leaves
		// the type text from the previous point.
		if (curPoint.datatype.equals("1")) {
			popHistoryType.setText(getString(R.string.History_PopuView_LocationType) +
					getString(R.string.Location_Type_GPS));
		} else if (curPoint.datatype.equals("2")) {
			popHistoryType.setText(getString(R.string.History_PopuView_LocationType) +
					getString(R.string.Location_Type_LBS));
		} else if (curPoint.datatype.equals("3")) {
			popHistoryType.setText(getString(R.string.History_PopuView_LocationType) +
					getString(R.string.Location_Type_WIFI));
		}

		// Distance is shown with an " M" suffix and course as given, both taken from the model as
		// strings.
		history_mileage.setText(getString(R.string.History_PopuView_mileage)+ curPoint.distance+" M");
		history_direction.setText(getString(R.string.History_PopuView_direction)+ curPoint.course);
	}

	/**
	 * Shows a dialog that cannot be cancelled and whose single confirm button only closes it.
	 */
	public void TipsAlertDialog(String Content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(Content);
		builder.setTitle(context.getResources()
				.getString(R.string.App_Tips));
		builder.setPositiveButton(
				context.getResources()
						.getString(R.string.App_Confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		builder.create().show();
		builder.create().dismiss();
	}

	@Override
	protected void onResume() {
		// Ticking resumes only if the play box is checked and a batch is loaded. onPause cancels
		// the timer, so nothing ticks while the activity is hidden. A first batch that arrived
		// while paused started a timer of its own, which is cancelled before the new one.
		if (playCheckBox.isChecked()
				&& CurrentDrawabledeviceHistoryList.size() != 0) {
			try {
				timer.cancel();
				task.cancel();
			} catch (Exception e) {

			}
			timer = new Timer();
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
				}
			};
			timer.schedule(task, 0, PlaySpeedGreed);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops ticking while the activity is hidden; onResume restarts it if playback was on.
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {

		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The timer's thread would keep posting after the activity is gone, so it is cancelled
		// here.
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	/**
	 * Runs one history fetch; the string argument is the start time, and the end time is read from
	 * endTimeText.
	 */
	class AsyncTaskGetDeviceHistory extends AsyncTask<String, Integer, String> {
		// Each fetch keeps its own DAL, so a later fetch cannot replace the one this task reads.
		private GetDevicesHistoryDAL getDevicesHistoryDAL;

		@Override
		protected String doInBackground(String... param) {
			getDevicesHistoryDAL = new GetDevicesHistoryDAL();
			// The server takes LBS inclusion as 1 or 0 and a map name chosen from the IsBaiduMap
			// preference, which defaults to "Baidu" when the key is missing.
			int ShowLBS = globalvariablesp.getBoolean("ShowLBSCheck", false) ? 1
					: 0;

			String mapString = context
					.getSharedPreferences("globalvariable",
							Context.MODE_PRIVATE)
					.getBoolean("IsBaiduMap", true) ? "Baidu" : "Google";
			// Device ID defaults to -1 and the time zone to ToolClass.GetTimeZone() when not
			// stored; the returned string is checked in onPostExecute.
			return getDevicesHistoryDAL.returnGetDevicesHistory(
					globalvariablesp.getString("TimeZone", ToolClass.GetTimeZone()),

					globalvariablesp.getInt("DeviceID", -1),
					param[0],
					endTimeText.getText().toString(),
					ShowLBS,
					mapString);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" marks a failed request; otherwise returnstate() of 0 means the DAL
			// parsed a usable list.
			if (!result.equals("NetworkError")) {
				if (getDevicesHistoryDAL.returnstate() == 0) {

					// Replaces the pending batch; a prefetch that returns while the current batch
					// is still drawing is swapped in when that batch finishes.
					GetDeviceHistoryList = getDevicesHistoryDAL
							.returnDeviceHistoryList();

					// Only the first batch after a reset (timeCount 0) starts the timer;
					// prefetched batches just wait in GetDeviceHistoryList.
					if (timeCount == 0 && GetDeviceHistoryList.size() > 0) {
						isUserCheck = false;
						playCheckBox.setChecked(true);
						isUserCheck = true;
						try {
							timer.cancel();
							task.cancel();
						} catch (Exception e) {

						}
						// 启动 自动运行
						timer = new Timer();
						task = new TimerTask() {
							public void run() { // 在 run()里调用handler
								Message message = new Message();
								message.what = 100;
								handler.sendMessage(message);
							}
						};
						timer.schedule(task, 0, PlaySpeedGreed);
					}
				} else {
					// Failures only alert the user and uncheck the box when nothing has been
					// loaded yet; a failed prefetch lets the current batch play out.
					if (AllDeviceHistoryList.size() == 0) {
						isUserCheck = false;
						playCheckBox.setChecked(false);
						isUserCheck = true;
						GetDeviceHistoryList.clear();
						
						TipsAlertDialog(res
								.getString(R.string.History_Tips_GetDataFailure));
					}
				}
			} else {

				if (AllDeviceHistoryList.size() == 0) {
					isUserCheck = false;
					playCheckBox.setChecked(false);
					isUserCheck = true;
					GetDeviceHistoryList.clear();
					
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.App_Tips_NetworkFailMessage),
									Toast.LENGTH_SHORT).show();
				}
			}
			// Dismissed after every fetch, including prefetches that never showed the dialog.
			mProgressDialogSend.dismiss();
		}
	}

}
