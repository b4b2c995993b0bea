package com.dradarel.Trucker.model;

import java.util.List;

/**
 * A task of a device; every value is a string as the backend sends it. tour_id is null for a
 * mission outside a tour; tour_order may be null inside one.
 */
public class Mission {
    public String mission_id;
    public String task_id;
    public String task_name;
    public String task_description;
    /**
     * A MissionStatus id such as "4"; MissionStatus.getStatusName turns it into a label.
     */
    public String task_status_id;
    public String task_address_name;
    public String task_address_street;
    public String task_address_city;
    public String task_create_date;
    public String task_update_date;
    public String task_start_date;
    public String task_due_date;
    /**
     * Counts and dates are strings as well, so parse them before comparing or counting.
     */
    public String task_objective_count;
    public String objective_report_sent;
    public String tour_id;
    public String tour_name;
    public String tour_order;
    public List<MissionAttachment> attachment_list;
}
