/*
 * Describes one app package release, with id, name, description, version, url, status and
 * timestamps, all as plainly named String fields.
 */
package com.selvivia.shopping.model;

import com.selvivia.shopping.base.BaseModel;

public class ApkVersion extends BaseModel {

    public String id;
    public String name;
    public String description;
    public String version;
    public String url;
    public String status;
    public String create_at;
    public String update_at;
}
