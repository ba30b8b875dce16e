/*
 * Has the same five String fields as Kpackage plus an int id, each with a plain getter and setter
 * and no logic.
 */
package com.zalvedor.bean;

//json解析模型类
public class Tpackage {

    /**
     * id reads as 0 when never set, while packageId is a separate String that starts as null;
     * nothing here keeps the two in step.
     */
    private int id;
    private String package_url;
    private String package_name;
    private String package_give;
    /**
     * package_money stays text here as in Kpackage.
     */
    private String package_money;
    private String packageId;


    public int getId() {
            return id;
        }
        
        public void setId(int id) {
            this.id = id;
        }
    
    
        public String getPackage_url() {
            return package_url;
        }
        public void setPackage_url(String package_url) {
            this.package_url = package_url;
        }
        public String getPackage_name() {
            return package_name;
        }
        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }
        public String getPackage_give() {
            return package_give;
        }
        public void setPackage_give(String package_give) {
            this.package_give = package_give;
        }
        public String getPackage_money() {
            return package_money;
        }
        public void setPackage_money(String package_money) {
            this.package_money = package_money;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }
    

}
