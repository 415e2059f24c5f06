/*
 * Decides visibility for each object in a map query. It hides objects above the active level,
 * objects of disabled types, and objects outside distance ranges set per type and per type-subtype
 * pair. beforeStart takes the lock and derives one squared distance from the camera eye height and
 * the query level. process applies the rules with that distance, and afterFinish releases the
 * lock, so the three calls must run in that order on one thread.
 */
package com.alsadex.modules.maphdm.map;

import android.util.Pair;

import com.hdm_i.dm.android.mapcore.Visibility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class VisibilityFilter implements Visibility.Delegate {
	final MapView mapView;

	protected float minDistanceSqr;

	protected final boolean[] disabledTypes;

	protected final float[] levelDistanceSqr;
	protected final float[] typeMaxDistanceSqr;
	protected final float[] typeMinDistanceSqr;

	protected final Set<Pair<Short, Short>> knownSubtypes;
	protected final HashMap<Pair<Short, Short>, Pair<Float, Float>> subtypeRanges;

	protected final ReentrantLock lock;

	public VisibilityFilter(MapView mapView) {
		this.mapView = mapView;

		minDistanceSqr = 0;

		// Indexed directly by type, so every type must lie in 0 to 511.
		disabledTypes = new boolean[512];

		levelDistanceSqr = new float[512];
		typeMaxDistanceSqr = new float[512];
		typeMinDistanceSqr = new float[512];

		knownSubtypes = new HashSet<Pair<Short, Short>>();
		subtypeRanges = new HashMap<Pair<Short, Short>, Pair<Float, Float>>();

		lock = new ReentrantLock();


        loadDistanceTable();
	}

    private float square(float v) {
        return v * v;
    }

	/**
	 * Fills every type with the config defaults squared, then overrides the listed types and
	 * records squared subtype ranges. Any runtime failure falls back to resetDistanceTable and
	 * clears the subtype map. Examples are a missing types array, a null min or max being unboxed,
	 * or a type outside 0 to 511.
	 */
	private void loadDistanceTable() {
		if (mapView.visibilityConfig != null) {
			try {
				for (short i = 0; i < 512; ++i) {
					typeMinDistanceSqr[i] = square(mapView.visibilityConfig.defaultMin);
					typeMaxDistanceSqr[i] = square(mapView.visibilityConfig.defaultMax);
					levelDistanceSqr[i] = square(Float.MIN_VALUE);
				}

				for (TypeFilter typeFilter : mapView.visibilityConfig.types) {
					typeMinDistanceSqr[typeFilter.type] = square(typeFilter.typeMin);
					typeMaxDistanceSqr[typeFilter.type] = square(typeFilter.typeMax);

					for (SubtypeFilter subtypeFilter : typeFilter.subtypes) {
						Pair<Short, Short> typePair = new Pair<>((short) typeFilter.type, (short) subtypeFilter.subtype);
						Pair<Float, Float> range = new Pair<>(square(subtypeFilter.subtypeMin), square(subtypeFilter.subtypeMax));

						subtypeRanges.put(typePair, range);
					}
				}
			} catch (RuntimeException ignore) {
				subtypeRanges.clear();

				resetDistanceTable();
			}
		} else {
			resetDistanceTable();
		}
	}

	private void resetDistanceTable() {
		for (short i = 0; i < 512; ++i) {
			typeMinDistanceSqr[i] = 0;
			typeMaxDistanceSqr[i] = Float.POSITIVE_INFINITY;
			levelDistanceSqr[i] = 0;
		}

		typeMinDistanceSqr[6] = 150*150;
		typeMinDistanceSqr[7] = 150*150;
		levelDistanceSqr[0] = levelDistanceSqr[2] = 150*150;
	}

	@Override
	public void beforeStart(Visibility.ObjectsQuery query) {
		final float eyeZ = mapView.getCamera().getEye().getZ();
		// The lock is held until afterFinish, so minDistanceSqr stays fixed while process runs.
		lock.lock();

		// Example: an eye height of 160 at level 1 gives 160 - 10 = 150, so minDistanceSqr is
		// 22500.
		final float levelDiff = eyeZ - 10f * query.world.level;

		minDistanceSqr = levelDiff * levelDiff;
	}

	@Override
	public void afterFinish(Visibility.ObjectsQuery query) {
		lock.unlock();
	}

	@Override
	public void process(Visibility.ObjectsQuery query) {
		final int activeLevel = query.world.level;
		Visibility.Objects objects = query.objects;
		final int objectCount = objects.count;

		long[] id = objects.id;
		int[] level = objects.level;
		short[] type = objects.type;
		short[] subtype = objects.subtype;
		float[] distanceSqr = objects.distanceSqr;
		int[] visibility = objects.visibility;

		for (int i = 0; i < objectCount; ++i) {
			// Objects of type 0 and subtype 11 count as one level lower, so they stay visible from
			// the level below their own.
			if (type[i] == 0 && subtype[i] == 11) {
				level[i] -= 1;
			}

			if (activeLevel < level[i]) {
				visibility[i] = 0;
				continue;
			}

			visibility[i] = 31;

			if (disabledTypes[type[i]]) {
				visibility[i] = 0;
				continue;
			}

			Pair<Short, Short> subtypePair = new Pair<>(type[i], subtype[i]);

			if (subtypeRanges.containsKey(subtypePair)) {
				Pair<Float, Float> range = subtypeRanges.get(subtypePair);

				// Both bounds are exclusive, so a distance exactly at a range edge hides the
				// object.
				if (minDistanceSqr > range.first && minDistanceSqr < range.second) {
					visibility[i] = 31;
				}
				else {
					visibility[i] = 0;
				}
			}
			else {
				visibility[i] = 31;
			}

			// Example: with a type minimum of 150, the object is hidden whenever minDistanceSqr <
			// 22500. An object its subtype range hid stays hidden.
			if (visibility[i] == 0 || minDistanceSqr < typeMinDistanceSqr[type[i]] || minDistanceSqr > typeMaxDistanceSqr[type[i]]) {
				visibility[i] = 0;
			}
			else {
				visibility[i] = 31;
			}
		}
	}
}
