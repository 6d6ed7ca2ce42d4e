/*
 * Holds a company's id and name; the company picker matches companies by the id and lists them by
 * the name.
 */
package com.miveren.quarebex.storage.db.entity;

/**
 * One of the companies a user belongs to.
 */
public class UserMultiCompany {

    private String companyId;

    private String companyName;

    public UserMultiCompany(String companyId, String companyName) {
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
