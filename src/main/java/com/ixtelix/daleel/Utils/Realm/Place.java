/*
 * Realm-stored place record, keyed by id, that can also be passed between components as a
 * Parcelable. RealmUtils creates, queries and updates these objects, and writes a distance rank
 * into locationOrderedId so lists can be sorted by nearness. Name and type follow the same
 * title-stripping rule as the model Place, with type as a 1-based index into Constants.titles. The
 * bookmark flag is stored as an int, 1 for bookmarked and 0 otherwise, and exposed as a boolean.
 */
package com.ixtelix.daleel.Utils.Realm;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Constants;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Place extends RealmObject implements Parcelable {
    @PrimaryKey
    private int id;
    /**
     * Rank by distance from the user, with 0 for the nearest. RealmUtils.reorderPlaces writes it,
     * and getPlacesWithType sorts by it.
     */
    private int locationOrderedId;
    @Required
    private String name = "";
    @Required
    private String city = "";
    private double latitude;
    private double longitude;
    private int type;
    /**
     * Kept as an int so queries can match equalTo("bookmarked", 1). setBookmarked only ever stores
     * 0 or 1.
     */
    private int bookmarked;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Place() {}
    public Place(int id, String name, String city, double latitude, double longitude, int type, int bookmarked) {
        this.id = id;
        this.name = name;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        // The bookmark value is stored as given, so a value other than 0 or 1 reads back as not
        // bookmarked and is not matched by the bookmarked query.
        this.bookmarked = bookmarked;
    }

    public void setId(int id) {
        this.id = id;
    }
    public void setLocationOrderedId(int locationOrderedId) {
        this.locationOrderedId = locationOrderedId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked ? 1 : 0;
    }

    public int getId() {
        return id;
    }
    public int getLocationOrderedId() {
        return locationOrderedId;
    }
    public String getCity() {
        return city;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public boolean getBookmarked() {return bookmarked == 1;}

    public MarkerOptions getMarker() {
        return new MarkerOptions()
                .position(getLocation())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                .alpha(0.85f)
                .flat(false);
    }
    public LatLng getLocation(){
        return new LatLng(latitude, longitude);
    }
    public Location getLoc(){
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
    public String getName() {
        // Same rule as the model Place: the title of this type plus a space is removed from the
        // name, unless type-1 equals titles.length.
        return (Constants.titles.length == type-1) ? name : name.replace(Constants.titles[type-1] + " ", "");
    }
    public String getType() {
        return Constants.titles[type-1];
    }
    public String getNameType(){
        return ((Constants.titles.length == type-1) ? "" : getType()+" ") + getName();
    }

    /**
     * Reads the fields in the same order as writeToParcel. locationOrderedId is not part of the
     * parcel, so a rebuilt copy holds 0.
     */
    protected Place(Parcel in) {
        id = in.readInt();
        name = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        // The byte widens back to an int, so a stored 1 reads back as 1.
        bookmarked = in.readByte();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        // The cast to byte keeps the 0 and 1 values that setBookmarked writes.
        dest.writeByte((byte) bookmarked);
    }
    @Override
    public int describeContents() {
        return 0;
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
}
