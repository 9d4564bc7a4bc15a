/*
 * Read-only record of one payment and the shares it produced: the payer and amount, then an amount
 * and score for the direct referrer and the same pair for that referrer's own referrer. Every
 * field uses a boxed type, so any of them can be null.
 */
package com.pelnotor.zmz.cdbbb.bean;

/**
 * One payment that earned a referrer (and the referrer's own referrer) a share.
 */
public class Flow {
    private Long createTime;
    private String user;
    private Integer amount;
    private Double referenceAmount;
    private Double referenceScore;
    private Long reference;
    private Double superReferenceAmount;
    private Double superReferenceScore;

    public Long getCreateTime() {
        return createTime;
    }

    public String getUser() {
        return user;
    }

    public Integer getAmount() {
        return amount;
    }

    public Double getReferenceAmount() {
        return referenceAmount;
    }

    public Double getReferenceScore() {
        return referenceScore;
    }

    public Long getReference() {
        return reference;
    }

    public Double getSuperReferenceAmount() {
        return superReferenceAmount;
    }

    public Double getSuperReferenceScore() {
        return superReferenceScore;
    }
}
