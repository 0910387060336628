/*
 * Holds one position reading for a driver's taxi as a mutable value object. It pairs the raw fix
 * values (coordinates, altitude, speed, bearing, accuracy and two timestamps) with driver, service
 * and taxi IDs. It also holds derived values (distance from the previous reading, calculated speed
 * and acceleration) that only the setters fill in. Both constructors leave those derived fields at
 * 0, so code computing them must call the matching setters after construction.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

public class MyTaxiLocation {

    /**
     * Fields have package access, so other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    int  driverID, taxiID, taxiState;
    int  serviceID;
    double latitude, longitude, altitude, distance_from_last, calculatedaceleration;
    float  speed, bearing, accuracy, calculatedspeed;
    long   time, systemtime;
    String created_at; 
    
    // Constructor
    public MyTaxiLocation(){
        
        // serviceID, accuracy and the three derived fields are not set here, so Java's defaults
        // leave them at 0.
        driverID = 0;
        taxiID = 0;
        taxiState = 0;
        latitude = 0;
        longitude = 0;
        altitude = 0;
        speed = 0;
        bearing = 0;
        time = 0;
        created_at = "";
        systemtime = 0;
        
    }

    /**
     * Arguments are positional and the first four are all int, so swapping driver, service, taxi
     * or state IDs compiles without error. created_at starts as an empty string, not a timestamp,
     * until setCreatedAt is called.
     */
    public MyTaxiLocation( int pDriverID, int pServiceID, int pTaxiID, int pTaxiState, double pLatitude, double pLongitude, double pAltitude, float pSpeed, float pBearing, 
                           float pAccuracy, long pTime, long pSystemTime ){
        this.driverID = pDriverID;
        this.serviceID = pServiceID;
        this.taxiID = pTaxiID;
        this.taxiState = pTaxiState;
        this.latitude = pLatitude;
        this.longitude = pLongitude;
        this.altitude = pAltitude;
        this.speed = pSpeed;
        this.bearing = pBearing;
        this.accuracy = pAccuracy;
        this.time = pTime;
        this.created_at = "";
        this.systemtime = pSystemTime;
    }

    
    // Getters and setters
    public int getDriverID(){
        return this.driverID;
    }
    public void setDriverID(int pDriverID){
        this.driverID = pDriverID;
    }
    
    public int getServiceID(){
        return this.serviceID;
    }
    public void setServiceID(int pServiceID){
        this.serviceID = pServiceID;
    }

    public int getTaxiID(){
        return this.taxiID;
    }
    public void setTaxiID(int pTaxiID){
        this.taxiID = pTaxiID;
    }
    
    public int getTaxiState(){
        return this.taxiState;
    }
    public void setTaxiState(int pTaxiState){
        this.taxiState = pTaxiState;
    }
    
    public double getLatitude(){
        return this.latitude;
    }
    public void setLatitude(double pLatitude){
        this.latitude = pLatitude;
    }

    public double getLongitude(){
        return this.longitude;
    }
    public void setLongitude( double pLongitude ){
        this.longitude = pLongitude;
    }
    
    public double getAltitude(){
        return this.altitude;
    }
    public void setAltitude( double pAltitude ){
        this.altitude = pAltitude;
    }

    public float getSpeed(){
        return this.speed;
    }
    public void setSpeed( float pSpeed ){
        this.speed = pSpeed;
    }

    public float getBearing(){
        return this.bearing;
    }
    public void setBearing( float pBearing ){
        this.bearing = pBearing;
    }
    
    public float getAccuracy(){
        return this.accuracy;
    }
    public void setAccuracy( float pAccuracy ){
        this.accuracy = pAccuracy;
    }

    public long getTime() {
        return this.time;
    }
    public void setTime( long pTime ) {
        this.time = pTime;
    }
    
    /**
     * Returns 0 unless setDistanceFromLast was called, since neither constructor assigns this
     * field.
     */
    public double getDistanceFromLast() {
        return this.distance_from_last ;
    }
    public void setDistanceFromLast( double pDistanceFromLast ) {
        this.distance_from_last = pDistanceFromLast;
    }
    
    public String getCreatedAt() {
        return this.created_at;
    }
    public void setCreatedAt( String pCreatedAt ) {
        this.created_at = pCreatedAt;
    }
    
    /**
     * Kept separate from time: both longs are stored as given, with no conversion or check between
     * them.
     */
    public long getSystemTime() {
        return this.systemtime;
    }
    public void setSystemTime( long pSystemTime ) {
        this.systemtime = pSystemTime;
    }
    
    /**
     * Kept apart from speed: speed comes from the constructor or setSpeed, while this value is set
     * only through setCalculatedSpeed and is 0 by default.
     */
    public float getCalculatedSpeed() {
        return this.calculatedspeed;
    }
    public void setCalculatedSpeed( float pCalculatedSpeed) {
        this.calculatedspeed = pCalculatedSpeed;
    }
    
    public double getCalculatedAceleration() {
        return this.calculatedaceleration;
    }
    public void setCalculatedAceleration( double pCalculatedAceleration ) {
        this.calculatedaceleration = pCalculatedAceleration;
    }


}
