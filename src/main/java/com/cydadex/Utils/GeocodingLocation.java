package com.cydadex.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydadex.log.L;

import java.util.List;
import java.util.Locale;

/**
 * Looks up an address with the Geocoder on a background thread and posts the result to a Handler:
 * what = 1 with "address", "lat" and "longi" in the data bundle when found, what = 0 otherwise.
 */
public class GeocodingLocation {

    public void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                Message message = Message.obtain();
                message.setTarget(handler);
                message.what = 0;
                try {
                    List<Address> addressList = geocoder.getFromLocationName(locationAddress, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("address", locationAddress);
                        bundle.putDouble("lat", address.getLatitude());
                        bundle.putDouble("longi", address.getLongitude());
                        message.what = 1;
                        message.setData(bundle);
                    }
                } catch (Exception e) {
                    L.e("Unable to geocode " + locationAddress + " : " + e.getMessage());
                }
                message.sendToTarget();
            }
        };
        thread.start();
    }
}
