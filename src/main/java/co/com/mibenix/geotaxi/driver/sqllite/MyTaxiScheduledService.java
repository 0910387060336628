/*
 * Holds one scheduled taxi booking as a mutable value object: client name and phone, pickup
 * address, coordinates, free-text notes, a type label and a creation stamp. Three constructors
 * fill it differently. The empty one sets every string to "" and every number to 0. The short one
 * fixes the type to "Programado" and puts the instructions in the description. The long one copies
 * description, type, date and instructions as given. Code reading the fields should know which
 * constructor built the object.
 */
package co.com.mibenix.geotaxi.driver.sqllite;

public class MyTaxiScheduledService {

    /**
     * Package-private fields, so same-package code can change them without going through the
     * setters.
     */
    int     serviceID;
    String  serviceDescription, serviceType; 
    String  clientName, clientLastname, serviceTelephone, serviceDate, serviceAddress;
    String  serviceComplement;
    double  latitude, longitude;
    String  created_at;
 
    // Constructor
    public MyTaxiScheduledService(){
        
        serviceID = 0;
        serviceDescription = "";
        serviceType = "";
        clientName = "";
        clientLastname = "";
        serviceTelephone = "";
        serviceDate = "";
        serviceAddress = "";
        serviceComplement = "";
        latitude = 0;
        longitude = 0;
        created_at = "";
        
    }

    /**
     * serviceDate is not assigned here, so it stays null (the String default) rather than "", and
     * getServiceDate returns null for objects built this way. serviceComplement is set to ""
     * because pInstructions goes into serviceDescription instead.
     */
    public MyTaxiScheduledService(  int pDriverID, int pServiceID, String pClientName, String pClientLastname, String pClientPhoneNumber, 
                                    String pAddress, String pInstructions, double pLatitude, double pLongitude, String pCreatedAt ){
        this.serviceID = pServiceID;
        this.serviceDescription = pInstructions;
        this.serviceType = "Programado";
        this.clientName = pClientName;
        this.clientLastname = pClientLastname;
        this.serviceTelephone = pClientPhoneNumber;
        this.serviceAddress = pAddress;
        this.serviceComplement = "";
        this.latitude = pLatitude;
        this.longitude = pLongitude;
        this.created_at = pCreatedAt;
    }



    /**
     * Unlike the shorter constructor, pInstructions lands in serviceComplement and pDescription in
     * serviceDescription. The same instructions text therefore ends up in a different field
     * depending on which constructor was used.
     */
    public MyTaxiScheduledService(  int pDriverID, int pServiceID, int pTaxiID, 
                                    int pTaxiState, String pDescription, String pType, 
                                    int pClientID, String pTelephone, String pServiceDate, 
                                    String pServiceReminder, String pFirstname, String pLastname, 
                                    String pAddress, String pInstructions, 
                                    double  pLatitude, double  pLongitude, String pStatus, String pCreatedAt ){
        this.serviceID = pServiceID;
        this.serviceDescription = pDescription;
        this.serviceType = pType;
        this.clientName = pFirstname;
        this.clientLastname = pLastname;
        this.serviceTelephone = pTelephone;
        this.serviceDate = pServiceDate;
        this.serviceAddress = pAddress;
        this.serviceComplement = pInstructions;
        this.latitude = pLatitude;
        this.longitude = pLongitude;
        this.created_at = pCreatedAt;
        
    }


    
    // Getter and Setter Services
    public int getServiceID(){
        return this.serviceID;
    }
    public void setServiceID(int pServiceID){
        this.serviceID = pServiceID;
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
    public void setServiceComplement( String pComplement ){
        this.serviceComplement = pComplement;
    }

    
    
    public String getServiceTelephone(){
        return this.serviceTelephone;
    }
    public void setServiceTelephone( String pTelephone ){
        this.serviceTelephone = pTelephone;
    }
    
    /**
     * Returns "" after the no-arg constructor, the given string after the long constructor, and
     * null after the short one until setServiceDate is called.
     */
    public String getServiceDate(){
        return this.serviceDate;
    }
    public void setServiceDate( String pServiceDate ){
        this.serviceDate = pServiceDate;
    }

    
    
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
     * The value is stored as a string exactly as given, with no parsing or format check here.
     */
    public String getCreatedAt(){
        return this.created_at;
    }
    public void setCreatedAt( String pCreateAt ){
        this.created_at = pCreateAt;
    }

}
