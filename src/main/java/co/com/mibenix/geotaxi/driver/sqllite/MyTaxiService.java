/*
 * Holds one taxi service assignment as a mutable value object that links driver, taxi, taxi state
 * and service IDs to client name, address, notes, coordinates and a creation stamp. The no-arg
 * constructor starts every field at 0 or "". The full constructor copies each of its thirteen
 * arguments into the matching field with no checks, so later reads return exactly what was passed
 * or last set.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

public class MyTaxiService {

    /**
     * Fields have package access, so code in this package can bypass the setters.
     */
    int     driverID, serviceID, taxiID, taxiState;
    String  serviceDescription, serviceType, clientName, clientLastname, serviceAddress;
    String  serviceComplement;
    double  latitude, longitude;
    String  created_at;
 
    // Constructor
    public MyTaxiService(){
        
        driverID = 0;
        serviceID = 0;
        taxiID = 0;
        taxiState = 0;
        serviceDescription = "";
        serviceType = "";
        clientName = "";
        clientLastname = "";
        serviceAddress = "";
        serviceComplement = "";
        latitude = 0;
        longitude = 0;
        created_at = "";
        
    }

    /**
     * Arguments are positional: the four leading ints share a type, as do the six strings, so
     * passing them in the wrong order compiles and silently fills the wrong fields. Unlike the
     * location class, created_at is taken from pCreateAt here.
     */
    public MyTaxiService(   int pDriverID, int pServiceID, int pTaxiID, int pTaxiState, 
                            String pDescription, String pType, String pName, String pLastname,
                            String pAddress, String pComplement, 
                            double  pLatitude, double  pLongitude, String pCreateAt   ){
        this.driverID = pDriverID;
        this.serviceID = pServiceID;
        this.taxiID = pTaxiID;
        this.taxiState = pTaxiState;
        this.serviceDescription = pDescription;
        this.serviceType = pType;
        this.clientName = pName;
        this.clientLastname = pLastname;
        this.serviceAddress = pAddress;
        this.serviceComplement = pComplement;
        this.latitude = pLatitude;
        this.longitude = pLongitude;
        this.created_at = pCreateAt;
    }


    
    // Getter and Setter Services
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
    /**
     * No range check is made, so any int is accepted as the taxi state.
     */
    public void setTaxiState(int pTaxiState){
        this.taxiState = pTaxiState;
    }
    
    public String getServiceDescription(){
        return this.serviceDescription;
    }
    public void setServiceDescription(String pDescription){
        this.serviceDescription = pDescription;
    }
    
    public String getServiceType(){
        return this.serviceType;
    }
    public void setServiceType(String pServiceType){
        this.serviceType = pServiceType;
    }
    
    public String getClientName(){
        return this.clientName;
    }
    public void setClientName(String pClientName){
        this.clientName = pClientName;
    }

    public String getClientLastname(){
        return this.clientLastname;
    }
    public void setClientLastname( String pLastname ){
        this.clientLastname = pLastname;
    }
    
    public String getServiceAddress(){
        return this.serviceAddress;
    }
    public void setServiceAddress( String pAddress ){
        this.serviceAddress = pAddress;
    }
    
    public String getServiceComplement(){
        return this.serviceComplement;
    }
    /**
     * Setters accept null, which then replaces the "" default the no-arg constructor put in.
     */
    public void setServiceComplement( String pComplement ){
        this.serviceComplement = pComplement;
    }
    
    /**
     * Coordinates are stored as given, with no range check on latitude or longitude.
     */
    public double getLatitude(){
        return this.latitude;
    }
    public void setLatitude( double pLatitude ){
        this.latitude = pLatitude;
    }

    public double getLongitude(){
        return this.longitude;
    }
    public void setLongitude( double pLongitude ){
        this.longitude = pLongitude;
    }

    /**
     * Holds whatever string was passed, with no format enforced.
     */
    public String getCreatedAt(){
        return this.created_at;
    }
    public void setCreatedAt( String pCreateAt ){
        this.created_at = pCreateAt;
    }

}
