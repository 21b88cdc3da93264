package com.telnono.weal.entity;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One zone of the address zone picker (getZone.php, "zone_data").
 */
public class ZoneBean implements IPickerViewData {
    String zone_id;
    String name;

    public String getZone_id() {
        return zone_id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
