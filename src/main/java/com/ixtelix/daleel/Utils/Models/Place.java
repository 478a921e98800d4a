/*
 * Parcelable place with a name, city, type and coordinates, which it turns into a map marker, a
 * LatLng or a Location. Its type is a 1-based index into Constants.titles, and that title is used
 * to split the display name from its type. The parcel constructor and writeToParcel must keep the
 * same field order, and CREATOR rebuilds instances from a parcel through that constructor.
 */
package com.ixtelix.daleel.Utils.Models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Constants;

public class Place implements Parcelable {
    public int id;
    public String name;
    public String city;
    public int type;
    public double lat;
    public double lng;
    public boolean saved = false;

    public Place(int id,String name, String city, double lat, double lng, int type,int saved) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
        // The saved flag arrives as an int, and only 1 counts as saved, so 0, 2 or -1 all give
        // false.
        this.saved = (saved == 1);
    }

    public MarkerOptions getMarker() {
        return new MarkerOptions()
        .position(getLocation())
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
        .alpha(0.85f)
        .flat(false);
    }
    public LatLng getLocation(){
        return new LatLng(lat, lng);
    }

    public Location getLoc(){
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }


    public String getName() {
        // Removes every occurrence of the type title followed by a space. For example, with
        // titles[type-1] equal to T, "T Corniche" becomes "Corniche". When type-1 equals
        // titles.length there is no title at that index, so the lookup is skipped and the name is
        // returned as is.
        return (Constants.titles.length == type-1) ? name : name.replace(Constants.titles[type-1] + " ", "");
    }

    public String getType() {
        return Constants.titles[type-1];
    }

    public String getNameType(){
        // Puts the type title and a space in front of the stripped name, or nothing when type-1
        // equals titles.length, so a name that already began with its title shows that title only
        // once.
        return ((Constants.titles.length == type-1) ? "" : getType()+" ") + getName();
    }




    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    protected Place(Parcel in) {
        // The read order must match writeToParcel exactly. The saved flag travels as one byte, and
        // any nonzero byte means true.
        id = in.readInt();
        name = in.readString();
        city = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        type = in.readInt();
        saved = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(type);
        dest.writeByte((byte) (saved ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
