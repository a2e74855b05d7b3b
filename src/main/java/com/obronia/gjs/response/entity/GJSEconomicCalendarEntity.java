/*
 * Holds one economic-calendar entry as a Serializable bean. It stores identifiers, display date
 * and time, importance, publish state, area, level, title, three value strings, impact and an
 * updated string. There is no logic: each getter returns its field unchanged and each setter
 * overwrites it, without validation or conversion. Every numeric field is boxed, so a field that
 * is never set stays null.
 */
package com.obronia.gjs.response.entity;

import java.io.Serializable;

/**
 * 财经日历
 *
 */
public class GJSEconomicCalendarEntity implements Serializable {

    /**
     * Both identifiers are boxed Long and may be null; nothing in this class relates id to dId.
     */
    private Long id;
    private Long dId;
    private String dDate;//日历展示日期
    private String dTime;//日历展示时间
    /**
     * Boxed Integer, so code that unboxes it to draw a star count must handle null first.
     */
    private Integer important;//重要比率,星标前面的数字用于标准星个数
    /**
     * Stored as an Integer, not a boolean; its encoding is fixed by whoever fills the object, and
     * null is possible.
     */
    private Integer publish;//是否已经发布?

    private String dArea;
    /**
     * Boxed like the other numeric fields, so an absent level reads as null rather than 0.
     */
    private Integer dLevel;

    private String title;
    /**
     * Former, expected and published values are kept as text, so a numeric comparison needs
     * parsing and must cope with null or non-numeric strings.
     */
    private String formerValue;
    private String expectedValue;
    private String publishValue;
    /**
     * Boxed Integer holding a code rather than a computed result; this class never derives it from
     * the value fields.
     */
    private Integer affect;//实际值对投资者的影响
    /**
     * Kept as a raw string; no date parsing or format check happens here.
     */
    private String updated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getdId() {
        return dId;
    }

    public void setdId(Long dId) {
        this.dId = dId;
    }

    public String getdDate() {
        return dDate;
    }

    public void setdDate(String dDate) {
        this.dDate = dDate;
    }

    public String getdTime() {
        return dTime;
    }

    public void setdTime(String dTime) {
        this.dTime = dTime;
    }

    public Integer getImportant() {
        return important;
    }

    public void setImportant(Integer important) {
        this.important = important;
    }

    public Integer getPublish() {
        return publish;
    }

    public void setPublish(Integer publish) {
        this.publish = publish;
    }

    public String getdArea() {
        return dArea;
    }

    public void setdArea(String dArea) {
        this.dArea = dArea;
    }

    public Integer getdLevel() {
        return dLevel;
    }

    public void setdLevel(Integer dLevel) {
        this.dLevel = dLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFormerValue() {
        return formerValue;
    }

    public void setFormerValue(String formerValue) {
        this.formerValue = formerValue;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public void setExpectedValue(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    public String getPublishValue() {
        return publishValue;
    }

    public void setPublishValue(String publishValue) {
        this.publishValue = publishValue;
    }

    public Integer getAffect() {
        return affect;
    }

    public void setAffect(Integer affect) {
        this.affect = affect;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
