package com.zaltatro.cast.common.cybergarage.upnp;

import java.util.ArrayList;
import java.util.List;

/**
 * A device read from its description (root device only).
 */
public class Device {
    private final String location;
    private final String deviceType;
    private final String friendlyName;
    private final String udn;
    private final String manufacturer;
    private final String interfaceAddress;
    private final List<Service> services = new ArrayList<>();

    Device(String location, String deviceType, String friendlyName, String udn, String manufacturer, String interfaceAddress) {
        this.location = location;
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.udn = udn;
        this.manufacturer = manufacturer;
        this.interfaceAddress = interfaceAddress;
    }

    void addService(Service service) {
        services.add(service);
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public boolean isDeviceType(String type) {
        return type != null && type.equals(deviceType);
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public String getManufacture() {
        return manufacturer;
    }

    /**
     * The local address this device was reached from.
     */
    public String getInterfaceAddress() {
        return interfaceAddress;
    }

    public List<Service> getServiceList() {
        return services;
    }

    public Service getService(String typeOrId) {
        for (Service service : services) {
            if (typeOrId.equals(service.getServiceType()) || typeOrId.equals(service.getServiceID())) {
                return service;
            }
        }
        return null;
    }
}
