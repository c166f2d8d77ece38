/*
 * Builds the screen on start: a map view with a GPS text panel stacked over it, the first offline
 * map of the data folder by file name, and the areas of the address data, with the first area
 * taken as the town. The map view's layer manager and position are reached through index 0 of two
 * lists, which the tests also read. Location tracking starts in onResume only once a map file is
 * loaded and fine location is granted, and it stops in onPause. Each LocationOverlay callback
 * rewrites the panel with the fix status, satellite counts and speed.
 */
package org.prirerel.mapyourtown;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import model.History;
import model.HistoryEntry;
import model.Place;
import model.Poi;
import model.StorageHelper;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.MapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

/**
 * The start: the offline map of the data folder with the position, the GPS panel over it and the
 * destination and storage menu.
 */
public class MainActivity extends Activity implements LocationOverlay.LocationOverlayListener
{
	/**
	 * Menu item ids matched in onOptionsItemSelected. The tests click MENU_DESTINATION directly.
	 */
	static final int MENU_DESTINATION = 1;
	static final int MENU_STORAGE = 2;
	
	/**
	 * The city, street and house picked in the address dialog. Null means that level is not
	 * chosen, as the reset test checks.
	 */
	Place selectedCity, selectedStreet, selectedBuilding;
	/** The area the address dialog searches, a copy of currentPlace. */
	Place area;
	/** The town of the address data. */
	Place currentPlace;
	/** The loaded map, named by its file without ".map"; both always name the same map. */
	Place selectedMap, currentMap;
	/**
	 * selectPoi walks this list, so it must be filled before that is called.
	 */
	ArrayList<Poi> poiList;
	History history;
	/** The GPS panel over the map. */
	TextView overlay;
	boolean keepOverlayHidden;
	/**
	 * The cancel test expects addressDialogOpen to be false once the address dialog is closed.
	 */
	boolean addressDialogOpen, searchDialogOpen, streetDialogOpen, buildingDialogOpen, poiDialogOpen;
	AlertDialog searchDialog, streetDialog, buildingDialog;
	int cityQueryLength, searchTextLength;
	/**
	 * Index 0 holds the map view's own layer manager and position, and every use shown reads only
	 * that index.
	 */
	final ArrayList<LayerManager> layerManagers = new ArrayList<>();
	final ArrayList<MapViewPosition> mapViewPositions = new ArrayList<>();
	MapView mapView;
	TileRendererLayer mapLayer;
	TileCache tileCache;
	MapFile mapFile;
	Bitmap markerBitmap;
	LocationOverlay locationOverlay;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The mapsforge graphic factory must exist before the map view is made or any bitmap is
		// converted, so it comes first.
		AndroidGraphicFactory.createInstance(getApplication());
		history = new History(this);
		// An empty list comes back when the folder has no address file. currentPlace is then a
		// blank Place with id 0 and a null name.
		final ArrayList<Place> areas = PlaceSearch.findCities(getDataFolder(), 0);
		currentPlace = areas.isEmpty() ? new Place() : areas.get(0);
		
		mapView = new MapView(this);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		layerManagers.add(mapView.getLayerManager());
		mapViewPositions.add(mapView.getModel().mapViewPosition);
		tileCache = AndroidUtil.createTileCache(this, "mapcache", mapView.getModel().displayModel.getTileSize(), 1f,
				mapView.getModel().frameBufferModel.getOverdrawFactor());
		overlay = new TextView(this);
		overlay.setBackgroundColor(0xCCFFFFFF);
		final FrameLayout root = new FrameLayout(this);
		root.addView(mapView);
		// Added after the map, so the panel draws on top of it. It wraps its text and sits in the
		// top-start corner.
		root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
		setContentView(root);
		
		// listFiles returns null when the folder is missing or unreadable. Both null and empty
		// lead to the toast and an early return, which leaves mapFile null.
		final File[] maps = new File(getDataFolder()).listFiles((dir, name) -> name.endsWith(".map"));
		if (maps == null || maps.length == 0)
		{
			Toast.makeText(this, getString(R.string.no_map, getDataFolder()), Toast.LENGTH_LONG).show();
			return;
		}
		// Sorting makes the choice stable: given a.map and b.map, a.map is the one loaded.
		Arrays.sort(maps);
		currentMap = new Place();
		// Cuts off the four-character extension, so town.map gives town.
		currentMap.name = maps[0].getName().substring(0, maps[0].getName().length() - ".map".length());
		selectedMap = currentMap;
		mapFile = new MapFile(maps[0]);
		mapLayer = createMapLayer(tileCache, mapViewPositions.get(0), mapFile, getRenderTheme(), false, true);
		layerManagers.get(0).getLayers().add(mapLayer);
		mapViewPositions.get(0).setMapPosition(new MapPosition(mapFile.startPosition(), mapFile.startZoomLevel()));
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
	}
	
	/**
	 * Starts locating once the permission is granted; the answer to the request comes before this.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Without a map there is nothing to place the position on. Without the permission,
		// tracking waits for a later resume.
		if (mapFile == null || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		// Created once and kept across pauses, so repeated resumes never add a second overlay
		// layer.
		if (locationOverlay == null)
		{
			locationOverlay = new LocationOverlay(this, mapViewPositions.get(0),
					AndroidGraphicFactory.convertToBitmap(getDrawable(R.drawable.position)), mapFile);
			layerManagers.get(0).getLayers().add(locationOverlay);
		}
		locationOverlay.setTracking(true);
		locationOverlay.startLocating(true);
	}
	
	@Override
	protected void onPause()
	{
		// Still null when onResume returned before creating the overlay.
		if (locationOverlay != null)
			locationOverlay.stopUpdates();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		mapView.destroyAll();
		AndroidGraphicFactory.clearResourceMemoryCache();
		super.onDestroy();
	}
	
	/**
	 * Destinations are found on the loaded map, so without one the menu offers only the storage.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		if (mapFile != null)
			menu.add(Menu.NONE, MENU_DESTINATION, Menu.NONE, R.string.destination);
		menu.add(Menu.NONE, MENU_STORAGE, Menu.NONE, R.string.storage);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// The item order decides the picker index: 0 is the street search, 1 the POI search, 2 the
		// history. The tests open the address dialog through 0.
		if (item.getItemId() == MENU_DESTINATION)
		{
			final String[] items = {getResources().getString(R.string.SearchStreet),
					getResources().getString(R.string.SearchPOI), getResources().getString(R.string.history)};
			new AlertDialog.Builder(this).setTitle(R.string.destination).setItems(items, new DestinationPicker(this, items)).show();
			return true;
		}
		if (item.getItemId() == MENU_STORAGE)
		{
			startActivity(new Intent(this, StorageActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	String getDataFolder()
	{
		return StorageHelper.getInstance(this).path;
	}
	
	String getAddressFile()
	{
		return getDataFolder() + PlaceSearch.ADDRESS_FILE;
	}
	
	XmlRenderTheme getRenderTheme()
	{
		return InternalRenderTheme.DEFAULT;
	}
	
	TileRendererLayer createMapLayer(final TileCache tileCache, final MapViewPosition mapViewPosition, final MapFile mapFile,
			final XmlRenderTheme renderTheme, final boolean isTransparent, final boolean renderLabels)
	{
		final TileRendererLayer layer = new TileRendererLayer(tileCache, mapFile, mapViewPosition, isTransparent,
				renderLabels, false, AndroidGraphicFactory.INSTANCE);
		layer.setXmlRenderTheme(renderTheme);
		return layer;
	}
	
	/**
	 * Frees the current tile layer, which closes its map file, and opens the selected map for the
	 * next layer.
	 */
	void releaseMapLayer()
	{
		// selectedMap must be set. Its name gets .map appended in the data folder, so town gives
		// the folder path plus town.map.
		mapLayer.onDestroy();
		mapFile = new MapFile(new File(getDataFolder(), selectedMap.name + ".map"));
	}
	
	void onMapChanged()
	{
		layerManagers.get(0).redrawLayers();
	}
	
	void showHistory()
	{
		// One row per entry, in stored order with the oldest first, each showing the name and the
		// date on two lines.
		final String[] items = new String[history.entries.size()];
		for (int i = 0; i < items.length; i++)
			items[i] = history.entries.get(i).getName() + "\n" + history.entries.get(i).getDate();
		new AlertDialog.Builder(this).setTitle(R.string.history).setItems(items, (dialog, which) -> {
			// which is the row index, and it matches the entry index because the rows were built
			// in that same order. Only the centre changes, not the zoom.
			final HistoryEntry entry = history.entries.get(which);
			mapViewPositions.get(0).setCenter(new LatLong(entry.getLatitude(), entry.getLongitude()));
		}).show();
	}
	
	void selectPoi(final int id)
	{
		// Every POI with a matching id recentres the map, so with duplicate ids the last one wins.
		// With no match the map stays where it is.
		for (final Poi poi : poiList)
		{
			if (poi.id == id)
				mapViewPositions.get(0).setCenter(new LatLong(poi.latitude, poi.longitude));
		}
	}
	
	/**
	 * The POI list: each label with its icon, none where the icon is 0.
	 */
	class PoiAdapter extends ArrayAdapter<String>
	{
		/**
		 * Drawable ids by position. The array must be at least as long as the items.
		 */
		final Integer[] icons;
		
		PoiAdapter(final Context context, final String[] items, final Integer[] icons)
		{
			super(context, android.R.layout.simple_list_item_1, items);
			this.icons = icons;
		}
		
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent)
		{
			final TextView row = (TextView) super.getView(position, convertView, parent);
			// Puts the icon to the left of the text. A 0 at that position leaves the row without a
			// drawable.
			row.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
			return row;
		}
	}
	
	private void refreshOverlay()
	{
		// Reads four values from locationOverlay, so this is only called through the overlay's
		// callbacks, after the overlay exists.
		overlay.setText(getString(R.string.gpsinfo, locationOverlay.getFixStatus(), locationOverlay.getUsedSatelliteCount(),
				locationOverlay.getSatelliteCount(), locationOverlay.getSpeedKmh()));
	}
	
	@Override
	public void onConnectionStateChanged(final boolean suspended)
	{
		refreshOverlay();
	}
	
	@Override
	public void onGpsStatusRefresh()
	{
		refreshOverlay();
	}
	
	@Override
	public void onLocationChanged(final Location location)
	{
		refreshOverlay();
	}
	
	@Override
	public void onOverlayUpdated()
	{
		refreshOverlay();
	}
	
	@Override
	public void onProviderDisabled(final String provider)
	{
		refreshOverlay();
	}
	
	@Override
	public void onProviderEnabled(final String provider)
	{
		refreshOverlay();
	}
}
