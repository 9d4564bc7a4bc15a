/*
 * Record of a referrer's profile. id and score are read-only, while the weixin, hospital,
 * department and profession text can be set.
 */
package com.pelnotor.zmz.cdbbb.bean;

public class Reference {
    private Long id;
    private String weixin;
    private String hospital;
    private String department;
    private String profession;
    /**
     * Defaults to 0.0 in a newly constructed object. It has no setter.
     */
    private Double score = 0.0;

    public Long getId() {
        return id;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public Double getScore() {
        return score;
    }
}
