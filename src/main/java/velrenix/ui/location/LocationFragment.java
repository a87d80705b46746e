/*
 * Shows one tracked vehicle on an embedded map and refreshes it from results that a presenter
 * delivers through the LocationView.View callbacks. setLocation clears the map and redraws a
 * single marker, zooms to 20 and can reload a street view still image. setUpdates keeps one
 * marker, moves it, turns it to face its direction of travel, drops history dots, requests trace
 * lines and fills a read-only bottom bar with speed, battery and two further readings. The follow
 * button stops polling, switches mode between 0 and 1, shows or hides that bar and restarts
 * polling. The running flag, cleared in onDestroy, makes late callbacks and icon downloads do
 * nothing.
 */
package velrenix.ui.location;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.picasso.Picasso;

import velrenix.R;
import velrenix.data.models.Location;
import velrenix.data.models.LocationUpdates;
import velrenix.data.source.local.SessionData;
import velrenix.util.DistanceHelper;
import velrenix.util.MainUiThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the presenter's view contract plus the popup menu and map callbacks. Click listeners
 * and presenter callbacks share the view state held in the fields below.
 */
public class LocationFragment extends Fragment implements LocationView.View, PopupMenu.OnMenuItemClickListener,
							OnMapReadyCallback, OnStreetViewPanoramaReadyCallback {

	private AHBottomNavigation bottomNavigation;
	/**
	 * Bar slots 0 to 3 show speed, battery, the getBreaking value and the getAcceleration value,
	 * and setUpdates rewrites their titles.
	 */
	private AHBottomNavigationItem item1, item2, item3, item4;
	/**
	 * The vehicle marker now on the map. setLocation replaces it on every call, and setUpdates
	 * replaces it on the first call after counter is reset.
	 */
	private Marker trackingMarker;
	/**
	 * Last point seen by setUpdates, used as the start of each distance and bearing calculation.
	 */
	private LatLng oldPosition = new LatLng(0.0, 0.0);
	/**
	 * Last point seen by setLocation. It is updated on every call, so the street view distance
	 * check compares only consecutive results.
	 */
	private LatLng oldPositionLocation = new LatLng(0.0, 0.0);
	private FloatingActionButton follow, street, traffic, getPosition, layers;
	private ProgressBar progressBar;
	private TextView movil_location, movil_datetime, movil_speed, movil_event, refreshCounter;
	private LinearLayout lnStreet, lnInfo;
	/**
	 * Polling mode passed to presenter.startHandler. It is parsed from the argument string and
	 * toggled between 0 and 1 by the follow button.
	 */
	private int mode;
	/**
	 * Number of setUpdates calls since follow was last switched on. A value of 1 makes that call
	 * rebuild the marker and zoom to 20.
	 */
	private int counter;
	private static final String ARGUMENT_MOVIL = "MOVIL_ID";
	private static final String ARGUMENT_MODE = "MODE";
	private static final String TAG = "LocationFragment";
	private LocationView.Presenter presenter;
	private GoogleMap mMap;
	private MapView mapView;
	/**
	 * running is true from onCreateView until onDestroy, and callbacks check it so they do nothing
	 * after destruction. modeTraffic mirrors whether the traffic layer is on.
	 */
	private boolean running, modeTraffic;
	/**
	 * mapIcon holds the marker image address last applied, so an unchanged value in later results
	 * does not trigger another download. tmpMapIcon holds the value just read.
	 */
	private String myApiKey, mapIcon, tmpMapIcon;
	private LinearLayout movilInfo;
	private ImageView imgStreetView;
	private static final int TIME_CAMERA_ANIMATE = 1500;
	/**
	 * customIcon turns on only for the two session keys checked in onCreateView. customIconIsAir
	 * then decides whether the orientation reported in the data rotates the marker.
	 * needStartStreetView forces the first street view load.
	 */
	private Boolean customIcon, customIconIsAir, needStartStreetView;
	private LayoutInflater inflater;
	private StreetViewPanoramaView mStreetViewPanoramaView;
	private StreetViewPanorama panoramaStreet;
	/**
	 * movilBitmap is the vehicle icon: the 100x100 default or a scaled download. pointBitmap is
	 * the 60x60 history dot.
	 */
	private Bitmap movilBitmap, pointBitmap;
	private SessionData sessionData;

	/**
	 * Both values are stored as strings. The mode string must parse as an integer in onCreateView
	 * or a NumberFormatException is thrown there; for example, "1" opens directly in follow mode.
	 */
	public static LocationFragment newInstance(String movilName, String mode) {
		Bundle arguments = new Bundle();
		arguments.putString(ARGUMENT_MOVIL, movilName);
		arguments.putString(ARGUMENT_MODE, mode);
		LocationFragment fragment = new LocationFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		// Kept so the info window adapter set in onMapReady can inflate its layout later.
		this.inflater = inflater;

		needStartStreetView = true;

		View view = inflater.inflate(R.layout.location_frag, container, false);
		modeTraffic = false;
		running = true;
		counter = 0;
		customIcon = false;
		customIconIsAir = false;

		// Appended as the key parameter of the street view image address built in setLocation.
		myApiKey = "YOUR_GOOGLE_MAPS_API_KEY";

		// Any failure reading the session, such as a null key making equals throw, is swallowed
		// and leaves customIcon false.
		try{
			sessionData = new SessionData(getContext());
			String sharedKey = sessionData.getKeyCompany();

			if(sharedKey.equals("1014") || sharedKey.equals("1002")) {
				customIcon = true;
			}
		}catch (Exception e){

		}

		String mobile = getArguments().getString(ARGUMENT_MOVIL);
		mode = Integer.parseInt(getArguments().getString(ARGUMENT_MODE));
		mapIcon = "";

		// The presenter receives this view and calls back the LocationView.View methods below with
		// the results of each poll.
		presenter = new LocationPresenterImpl(this, getActivity(), mobile);

		lnStreet = (LinearLayout) view.findViewById(R.id.ly_fr_google_street);
		lnInfo = (LinearLayout) view.findViewById(R.id.ly_fr_map_info);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		follow = (FloatingActionButton) view.findViewById(R.id.floatbtn_follow);
		street = (FloatingActionButton) view.findViewById(R.id.floatbtn_street);
		traffic = (FloatingActionButton) view.findViewById(R.id.fab_traffic);
		getPosition = (FloatingActionButton) view.findViewById(R.id.btn_get_position);
		layers = (FloatingActionButton) view.findViewById(R.id.fab_layers);
		refreshCounter = (TextView) view.findViewById(R.id.tx_count_refresh);
		bottomNavigation = (AHBottomNavigation) view.findViewById(R.id.bottom_navigation);
		movilInfo = (LinearLayout) view.findViewById(R.id.ly_fr_map_info);

		movil_location = (TextView) view.findViewById(R.id.movil_location);
		movil_datetime = (TextView) view.findViewById(R.id.movil_datetime);
		movil_speed = (TextView) view.findViewById(R.id.movil_speed);
		movil_event = (TextView) view.findViewById(R.id.movil_event);

		// Both marker bitmaps must exist before any callback adds a marker.
		setMovilMarket();

		street.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Swaps the street view panel and the info panel, so exactly one of them is
				// visible.
				if (lnStreet.isShown()) {
					lnStreet.setVisibility(View.GONE);
					lnInfo.setVisibility(View.VISIBLE);

				} else {
					lnStreet.setVisibility(View.VISIBLE);
					lnInfo.setVisibility(View.GONE);
				}
			}
		});

		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Polling is stopped first and restarted with the new mode at the end of this
				// click.
				presenter.stopHandler();

				// A hidden bar means follow is off. Turning it on sets mode 1 and resets counter
				// to 0, so the next setUpdates call becomes call 1 and rebuilds the marker. It
				// also lifts the buttons above the bar and hides the street view controls.
				if (bottomNavigation.isHidden()) {
					showOrHideBottomNavigation(true);
					mode = 1;
					follow.setImageResource(R.drawable.ic_pause_white_24dp);
					counter = 0;
					floatOptionsAnimation();
					lnStreet.setVisibility(View.GONE);
					lnInfo.setVisibility(View.VISIBLE);
					street.setVisibility(View.GONE);
				} else {
					showOrHideBottomNavigation(false);
					mode = 0;
					follow.setImageResource(R.drawable.ic_play_arrow_white_24dp);
					restoreFloatOptions();
					street.setVisibility(View.VISIBLE);
				}
				presenter.startHandler(mode);
			}
		});

		layers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLayersPopup(v);
			}
		});

		traffic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until onMapReady has supplied the map.
				if (mMap == null) return;
				modeTraffic = !modeTraffic;
				mMap.setTrafficEnabled(modeTraffic);

				// The button tint shows whether the layer is on: the active color with a white
				// icon, or white with the normal icon color.
				if (modeTraffic){
					traffic.setBackgroundTintList(
							ColorStateList.valueOf(getResources().getColor(R.color.traffice_active)));
					traffic.setColorFilter(Color.WHITE);
				}else {
					traffic.setBackgroundTintList(
							ColorStateList.valueOf(getResources().getColor(R.color.md_white_1000)));
					traffic.setColorFilter(getResources().getColor(R.color.icon_map_color));

				}
			}
		});

		getPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows a confirmation toast through the presenter.
				presenter.showToastMsg(R.string.command_send);
			}
		});

		// MapView must have the fragment lifecycle forwarded to it: onCreate here, and the
		// remaining calls in the overrides below. The map itself arrives later in onMapReady.
		MapsInitializer.initialize(this.getActivity());
		mapView = (MapView) view.findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
		imgStreetView = (ImageView) view.findViewById(R.id.img_google_street);
		lnStreet.setVisibility(View.GONE);
		setBottomNavigation();
		// Polling starts in mode 0 before the map exists. Results that arrive before onMapReady
		// are dropped by the mMap != null checks. Mode 1 then switches to follow as the button does.
		presenter.startHandler(0);
		if (mode == 1) follow.callOnClick();

		return view;
	}

	/**
	 * The casts require raster mipmap resources. Both images are scaled without filtering, to 100
	 * px for the vehicle and 60 px for the history dot.
	 */
	private void setMovilMarket(){

		BitmapDrawable bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_vehicle_marker));
		movilBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), 100, 100, false);
		BitmapDrawable pointDrawable = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_point_marker_flat));
		pointBitmap = Bitmap.createScaledBitmap(pointDrawable.getBitmap(), 60, 60, false);
	}

	private void setBottomNavigation() {

		// Lets vector resources load from XML on devices below API 21.
		if (Build.VERSION.SDK_INT < 21) {
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		}

		item1 = new AHBottomNavigationItem(R.string.bottomio_navigation_default, R.mipmap.ic_tacometer, R.color.md_red_50);
		item2 = new AHBottomNavigationItem(R.string.bottomio_navigation_default, R.drawable.ic_battery_full, R.color.md_red_50);
		item3 = new AHBottomNavigationItem(R.string.bottomio_navigation_default, R.mipmap.ic_acceleration, R.color.md_red_50);
		item4 = new AHBottomNavigationItem(R.string.bottomio_navigation_default, R.drawable.ic_error_outline_black_24dp, R.color.md_red_50);

		bottomNavigation.addItem(item1);
		bottomNavigation.addItem(item2);
		bottomNavigation.addItem(item3);
		bottomNavigation.addItem(item4);

		bottomNavigation.setBehaviorTranslationEnabled(true);
		bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
		// All four items are disabled, so the bar only displays values and never navigates.
		bottomNavigation.disableItemAtPosition(0);
		bottomNavigation.disableItemAtPosition(1);
		bottomNavigation.disableItemAtPosition(2);
		bottomNavigation.disableItemAtPosition(3);

		bottomNavigation.setItemDisableColor(Color.parseColor("#3f3f3f3f"));
		bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

		// The bar starts hidden, and the follow button reveals it.
		showOrHideBottomNavigation(false);
	}

	/**
	 * Item taps are routed to onMenuItemClick through the listener set here.
	 */
	private void showLayersPopup(View v) {
		PopupMenu popup = new PopupMenu(getActivity(), v);
		MenuInflater inflater = popup.getMenuInflater();
		popup.setOnMenuItemClickListener(this);
		inflater.inflate(R.menu.menu_map, popup.getMenu());
		popup.show();
	}

	/**
	 * Places both buttons 5 px above the bar. getHeight is 0 before the bar has been laid out,
	 * which would leave a 5 px margin.
	 */
	private void floatOptionsAnimation() {
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) follow.getLayoutParams();
		layoutParams.bottomMargin = bottomNavigation.getHeight() + 5;
		follow.setLayoutParams(layoutParams);

		CoordinatorLayout.LayoutParams layoutParamsStreet = (CoordinatorLayout.LayoutParams) street.getLayoutParams();
		layoutParamsStreet.bottomMargin = bottomNavigation.getHeight() + 5;
		street.setLayoutParams(layoutParamsStreet);
	}

	/**
	 * Returns both buttons to a fixed 70 px bottom margin when the bar hides.
	 */
	private void restoreFloatOptions() {
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) follow.getLayoutParams();
		layoutParams.bottomMargin = 70;
		follow.setLayoutParams(layoutParams);

		CoordinatorLayout.LayoutParams layoutParamsStreet = (CoordinatorLayout.LayoutParams) street.getLayoutParams();
		layoutParamsStreet.bottomMargin = 70;
		street.setLayoutParams(layoutParamsStreet);
	}

	/**
	 * On API 21 and above, draws the vector resource onto an ARGB_8888 bitmap of its intrinsic
	 * size; below that, the resource is loaded directly. The cast requires id to be a vector
	 * drawable.
	 */
	private BitmapDescriptor getBitmapDescriptor(int id) {
		if (Build.VERSION.SDK_INT >= 21) {
			VectorDrawable vectorDrawable = (VectorDrawable) getContext().getDrawable(id);
			int h = vectorDrawable.getIntrinsicHeight();
			int w = vectorDrawable.getIntrinsicWidth();
			vectorDrawable.setBounds(10, 10, w, h);
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			vectorDrawable.draw(canvas);
			return BitmapDescriptorFactory.fromBitmap(bm);
		} else {
			return BitmapDescriptorFactory.fromResource(id);
		}
	}

	/**
	 * Only stores the map and installs the info window adapter. Callbacks that arrive earlier see
	 * mMap null and draw nothing.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {

		this.mMap = googleMap;

		// Returning null from getInfoWindow keeps the default window frame and fills it with the
		// view from getInfoContents.
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {

				View view = inflater.inflate(R.layout.custom_marker, null);
				TextView eventLabel = (TextView) view.findViewById(R.id.marker_event);
				TextView infoLabel = (TextView) view.findViewById(R.id.marker_date);
				TextView speedLabel= (TextView) view.findViewById(R.id.marker_speed);

				TextView infoLocation =  (TextView) view.findViewById(R.id.marker_location);

				// snippet format: date;time;speed;location
				String date_time = marker.getSnippet().split(";")[0] + " " + marker.getSnippet().split(";")[1];
				// Every marker this class adds carries a four-part snippet; a snippet with fewer
				// parts would throw ArrayIndexOutOfBoundsException here. For example, a third part
				// of 45 is shown as "45 Km/h".
				String speed = marker.getSnippet().split(";")[2]+ " Km/h";
				String location = marker.getSnippet().split(";")[3];

				eventLabel.setText(marker.getTitle());
				infoLabel.setText(date_time);
				speedLabel.setText(speed);
				infoLocation.setText(location);

				return view;
			}
		});
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Reads only the first element of data, so an empty list throws. Nothing happens before the
	 * map is ready or after destruction.
	 */
	@Override
	public void setLocation(List<Location> data) {
		if (mMap != null && running) {
			List images = data.get(0).getImages();

			// Gson hands each image entry back as a LinkedTreeMap. A "marker" string triggers a
			// download only when customIcon is on and it differs from mapIcon, so repeated polls
			// with the same value fetch nothing.
			for (int i = 0; i< images.size(); i++){
				LinkedTreeMap images_data = (LinkedTreeMap) images.get(i);

				try {
					tmpMapIcon = (String) images_data.get("marker");

					if (tmpMapIcon != null) {
						if (customIcon && !mapIcon.equals(tmpMapIcon)) {
							mapIcon = tmpMapIcon;
							this.setMarkerIcon(mapIcon);
							// Sets customIconIsAir, which decides just below whether orientation
							// is read.
							this.setAirIconStyle(tmpMapIcon);
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}

			double lat = data.get(0).getLat();
			double lon = data.get(0).getLon();

			int speed = 0;
			int orientation = 0;

			// If a getter throws, speed and orientation stay 0 and the marker is still drawn.
			try {
				speed = data.get(0).getSpeed();
				if (customIcon && customIconIsAir) {
					orientation = data.get(0).getOrientation();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			String event = data.get(0).getEvent();
			String date = data.get(0).getDate();
			String time = data.get(0).getTime();
			String location = data.get(0).getLocation();
			String snippet = date + ";" + time + ";" + speed + ";" + location;

			// Clearing the map leaves only the new marker and removes any earlier dots and trace
			// lines.
			clearRoute();

			trackingMarker = mMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lon))
					.title(event)
					.snippet(snippet)
					.icon(BitmapDescriptorFactory.fromBitmap(movilBitmap))
					.rotation(orientation));

			movil_event.setText(event);
			movil_datetime.setText(date + " " + time);
			movil_speed.setText(speed + " Km/h");
			movil_location.setText(location);

			// Always zooms to 20, unlike setUpdates, which after its first fix keeps the user's zoom.
			CameraPosition camera = new CameraPosition.Builder()
					.target(trackingMarker.getPosition())
					.zoom(20)
					.build();

			CameraUpdate updateCamera = CameraUpdateFactory.newCameraPosition(camera);
			mMap.animateCamera(updateCamera);

			// The image reloads only while the panel is visible, and only on the first load or
			// when DistanceHelper.distance from the previous result exceeds 50. For example, a
			// step of 30 keeps the old image.
			if (lnStreet.isShown()) {

				LatLng currentLocation = new LatLng(lat,lon);
				long distance = Math.round(DistanceHelper.distance(oldPositionLocation.latitude,
						oldPositionLocation.longitude,
						currentLocation.latitude,
						currentLocation.longitude));

				if (distance > 50 || needStartStreetView) {

					if (needStartStreetView) {
						needStartStreetView = false;
					}

					// The image size, field of view, heading and pitch are fixed. Picasso loads
					// the image asynchronously into imgStreetView, and the presenter is told the
					// point as well.
					String url = "https://maps.googleapis.com/maps/api/streetview?size=480x320&location="+lat+","+lon+
							"&fov=80&heading=70&pitch=0&key="+myApiKey;
					Picasso.with(getContext()).load(url).into(imgStreetView);
					presenter.onStreetviewRequest(currentLocation);
				}

			}

			oldPositionLocation = new LatLng(lat, lon);

		}
	}

	@Override
	public void setUpdates(List<LocationUpdates> data) {

		// Null data is ignored like an unready map, but an empty list would throw on get(0).
		if (mMap != null && data != null && running) {

			String event = data.get(0).getEvent();
			String date = data.get(0).getDate();
			String time = data.get(0).getTime();
			String location = data.get(0).getLocation();
			String battery = data.get(0).getBattery();
			int orientation = 0;
			// This orientation rotates only the marker created on call 1, because setRotation with
			// the bearing below overrides it on every call.
			if (customIcon && customIconIsAir) {
				orientation = data.get(0).getOrientation();
			}
			int speed = data.get(0).getSpeed();
			int breaking = data.get(0).getBreaking();
			int acceleration = data.get(0).getAcceleration();

			double lat = data.get(0).getLat();
			double lon = data.get(0).getLon();

			String snippet = date + ";" + time + ";" + speed + ";" + location;
			LatLng currentLocation = new LatLng(lat, lon);

			movil_event.setText(event);
			movil_datetime.setText(date + " " + time);
			movil_speed.setText(speed + " Km/h");
			movil_location.setText(location);

			counter++;

			// The first call clears the map and adds a fresh flat, centred marker. Setting
			// oldPosition to the current point makes the distance 0, so no history dot is added
			// for this fix.
			if (counter == 1) {

				clearRoute();

				trackingMarker = mMap.addMarker(new MarkerOptions()
						.position(currentLocation)
						.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_navigation))
						.flat(true)
						.anchor(.5f, .5f)
						.title(event)
						.snippet(snippet)
						.rotation(orientation));

				oldPosition = currentLocation;


				Log.d(TAG, "speed " + speed + " " + battery + " " + breaking + " " + acceleration);

				bottomNavigation.getItem(0).setTitle(speed + " Km/h");
				bottomNavigation.getItem(1).setTitle(battery);
				bottomNavigation.getItem(2).setTitle(breaking);
				bottomNavigation.getItem(3).setTitle(acceleration);

				if (Build.VERSION.SDK_INT >= 21) {
					Drawable drawable = setBatteryLevel(battery);
					bottomNavigation.getItem(1).setDrawable(drawable);
				}

				// refresh can throw Resources.NotFoundException, which is logged and ignored so
				// the marker update below still runs.
				try {
					bottomNavigation.refresh();
				}catch (Resources.NotFoundException e){
					Log.w(TAG, e.getMessage());
				}
			}

			Log.d(TAG, "UpdatesFollow data " + speed + " " + battery + " " + breaking + " " + acceleration);

			long distance = Math.round(DistanceHelper.distance(oldPosition.latitude,
					oldPosition.longitude,
					currentLocation.latitude,
					currentLocation.longitude));

			String label_battery = String.valueOf(battery);
			String label_breaking = String.valueOf(breaking);
			String label_acceleration = String.valueOf(acceleration);

			// The titles are rewritten from string values on every call, including call 1.
			bottomNavigation.getItem(0).setTitle(speed + " Km/h");
			bottomNavigation.getItem(1).setTitle(label_battery);
			bottomNavigation.getItem(2).setTitle(label_breaking);
			bottomNavigation.getItem(3).setTitle(label_acceleration);

			if (Build.VERSION.SDK_INT >= 21) {
				Drawable drawable = setBatteryLevel(battery);
				bottomNavigation.getItem(1).setDrawable(drawable);
			}

			try {
				bottomNavigation.refresh();
			}catch (Resources.NotFoundException e){
				Log.w(TAG, e.getMessage());
			}

			trackingMarker.setPosition(currentLocation);
			trackingMarker.setTitle(event);
			trackingMarker.setSnippet(snippet);
			android.location.Location startPoint = new android.location.Location("fromPoint"),
					endPoint = new android.location.Location("toPoint");
			startPoint.setLatitude(oldPosition.latitude);
			startPoint.setLongitude(oldPosition.longitude);
			endPoint.setLatitude(currentLocation.latitude);
			endPoint.setLongitude(currentLocation.longitude);
			// bearingTo gives the compass direction in degrees from the previous point to the
			// current one, which becomes the marker's heading.
			float rotation = startPoint.bearingTo(endPoint);

			trackingMarker.setRotation(rotation);

			// The first fix frames the vehicle at the live map's street zoom; later ones keep the
			// user's zoom.
			CameraPosition cameraUpdate = new CameraPosition.Builder()
					.target(currentLocation)
					.zoom(counter == 1 ? 20 : mMap.getCameraPosition().zoom)
					.build();

			// The camera pans over TIME_CAMERA_ANIMATE, 1500 ms.
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraUpdate), TIME_CAMERA_ANIMATE, null);

			Log.d(TAG, "DISTANCE to history marker " + distance);

			// Only moves above 10, as computed by DistanceHelper.distance, leave a history dot and
			// ask the presenter for a trace line from the previous point. For example, a step of 8
			// only moves the marker, while a step of 25 adds both. oldPosition is updated on every
			// call, so steps of under 10 per poll never leave dots.
			if (distance > 10) {
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lon))
						.title(event)
						.snippet(snippet)
						.icon(BitmapDescriptorFactory.fromBitmap(pointBitmap)));
				presenter.onTraceLineRequest(oldPosition, new LatLng(lat, lon));

				if (lnStreet.isShown()) {

				}
			}

			oldPosition = currentLocation;

		}
	}

	/**
	 * Maps a percentage string to an icon in steps of 12.5. For example, "62%" gives 62 / 12.5 =
	 * 4.96, truncated to 4, so ic_battery_50; "100%" gives 8, so full; anything from 112.5 upward
	 * gives 9, so unknown.
	 */
	@Override
	public Drawable setBatteryLevel(String value){
		double b = 0.0;
		Drawable drawable = null;

		// A destroyed fragment, an empty string or "N/A" all show the unknown-battery icon.
		if (!running || value.isEmpty() || value.equals("N/A")){
			drawable = getActivity().getResources().getDrawable(R.drawable.ic_battery_unknown, getActivity().getTheme());
		}else{
			try {
				// A value that fails to parse after the percent sign is removed counts as 0 and
				// shows the lowest icon.
				b = Double.valueOf(value.replace("%", ""));
			}catch (Exception e){
				b = 0.0;
			}

			// each step covers 12.5% of charge
			switch ((int)(b / 12.5)) {
				case 0:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_20);
					break;
				case 1:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_20);
					break;
				case 2:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_20);
					break;
				case 3:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_30);
					break;
				case 4:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_50);
					break;
				case 5:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_60);
					break;
				case 6:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_80);
					break;
				case 7:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_90);
					break;
				case 8:
					drawable = getActivity().getDrawable(R.drawable.ic_battery_full);
					break;
				default:
					drawable = getActivity().getResources().getDrawable(R.drawable.ic_battery_unknown, getActivity().getTheme());
					break;
			}
		}
		return drawable;
	}

	/**
	 * Requires the host to be an AppCompatActivity with a support action bar.
	 */
	@Override
	public void setToolbarTitle(String movilName) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(movilName);
	}

	/**
	 * R.id.trafico turns traffic on through the traffic button, so modeTraffic and its tint follow.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The tap is consumed without effect until the map is ready.
		if (mMap == null) return true;

		switch (item.getItemId()) {
			case R.id.action_settings:
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case R.id.satelite:
				mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case R.id.hibrido:
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case R.id.trafico:
				mMap.setTrafficEnabled(true);
				if (!modeTraffic) traffic.performClick();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * While the bar is shown, the info panel gets a 140 px bottom margin so it stays above the
	 * bar; the margin is 0 when the bar is hidden.
	 */
	@Override
	public void showOrHideBottomNavigation(boolean show) {
		if (show) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			params.setMargins(0, 0, 0, 140);
			movilInfo.setLayoutParams(params);
			bottomNavigation.restoreBottomNavigation(true);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			params.setMargins(0, 0, 0, 0);
			movilInfo.setLayoutParams(params);
			bottomNavigation.hideBottomNavigation(true);
		}
	}

	/**
	 * Toasts are suppressed once the fragment has been destroyed.
	 */
	@Override
	public void showToastMsg(int resource) {
		if (running) {
			Toast.makeText(getActivity(), getResources().getString(resource), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the countdown text that the presenter supplies.
	 */
	@Override
	public void setTimeRequest(String count) {
		refreshCounter.setText(count);
	}

	/**
	 * Removes every marker and line. trackingMarker still refers to the removed marker until a
	 * callback adds a new one.
	 */
	@Override
	public void clearRoute() {
		if (mMap != null) {
			mMap.clear();
		}
	}

	/**
	 * Acts exactly as a user tap on the follow button, toggling mode and restarting polling.
	 */
	@Override
	public void onPauseRequest() {
		follow.callOnClick();
	}

	/**
	 * Draws the presenter's route as a 30 px line made of dots separated by 25 px gaps.
	 */
	@Override
	public void setRouteLine(ArrayList<LatLng> route) {
		if (running) {
			Log.d(TAG, "setRouteOSM from a BuildRoute " + route);
			mMap.addPolyline(new PolylineOptions().addAll(route)
					.width(30)
					.color(1358888960))
					.setPattern(Arrays.<PatternItem>asList(new Dot(), new Gap(25)));
		}
	}

	/**
	 * Cancels pending presenter work and polling before clearing running, so that any result still
	 * arriving is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.cancelRequest();
		presenter.stopHandler();
		mapView.onDestroy();
		running = false;
	}

	/**
	 * Each lifecycle override from here forwards the event to mapView, which needs it to run.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

	}

	/**
	 * The posted runnable checks running again, because the download may finish after destruction.
	 * If the download yields no bitmap, the default 100x100 vehicle image is restored instead.
	 */
	public void setMarkerIcon(final String url){
		// The download runs on its own thread, and the icon is set on the UI thread once it is in.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = getBitmapFromURL(url);
				MainUiThread.getInstance().post(new Runnable() {
					@Override
					public void run() {
						if (!running) return;
						if (b != null) {

							// scale so the longer side is 100px, keeping the aspect ratio
							float width = b.getWidth();
							float height = b.getHeight();
							float imageSize = 100;
							float dif;

							// For a 200x400 download, width is less than height, so dif is 0.5 and
							// the result is 50x100; a 400x200 download gives 100x50.
							if (width < height) {
								dif = width / height;
								width = imageSize * dif;
								height = imageSize;
							} else {
								dif = height / width;
								width = imageSize;
								height = imageSize * dif;
							}

							int w = (int) width;
							int h = (int) height;

							try {
								movilBitmap = Bitmap.createScaledBitmap(b, w, h, false);
								trackingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(movilBitmap));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							BitmapDrawable bitmapdraw = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_vehicle_marker));
							movilBitmap = Bitmap.createScaledBitmap(bitmapdraw.getBitmap(), 100, 100, false);
							trackingMarker.setIcon(BitmapDescriptorFactory.fromBitmap(movilBitmap));
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Returns null on an IOException, and decodeStream also returns null when the stream is not a
	 * decodable image. The permit-all StrictMode policy applies to the calling thread.
	 */
	public Bitmap getBitmapFromURL(String src) {
		try {

			if (android.os.Build.VERSION.SDK_INT > 8) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Matches the file name exactly and case-sensitively against the seven names listed.
	 */
	public boolean iconIsAir(String filename){

		List<String> iconList = Arrays.asList("ambulancia.png", "contenedor.png",
				"flecha.png", "flecha2.png", "h.png", "taxi.png", "vehiculo.png");

		return iconList.contains(filename);
	}

	/**
	 * Takes the text after the last '/', or the whole string when there is none. For example,
	 * "icons/taxi.png" yields "taxi.png", so customIconIsAir becomes true.
	 */
	public void setAirIconStyle(String mstring){

		String [] imageFile = mstring.split("/");
		customIconIsAir = iconIsAir(imageFile[imageFile.length - 1]);
	}

}
