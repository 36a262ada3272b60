/*
 * Holds eight named lists of strings, one per category, as a plain bean with a getter and setter
 * for each. Setters store the caller's list reference as is, and getters return that same
 * reference, so a change made through either side shows up in the other. Every list is null until
 * its setter runs.
 */
package com.cydavan.goodlist.model;

import java.util.List;

public class CommonModel {
    /**
     * Fields start with capitals while the accessors use the usual get and set names.
     */
    private List<String> Vegetable;
    private List<String> Fruit;
    private List<String> Spices;
    private List<String> Cereals;
    private List<String> Oil;
    private List<String> NonVeg;
    private List<String> Bakery;
    private List<String> Personel;

    public List<String> getVegetable() {
        return Vegetable;
    }

    public void setVegetable(List<String> vegetable) {
        Vegetable = vegetable;
    }

    public List<String> getFruit() {
        return Fruit;
    }

    public void setFruit(List<String> fruit) {
        Fruit = fruit;
    }

    public List<String> getSpices() {
        return Spices;
    }

    public void setSpices(List<String> spices) {
        Spices = spices;
    }

    public List<String> getCereals() {
        return Cereals;
    }

    public void setCereals(List<String> cereals) {
        Cereals = cereals;
    }

    public List<String> getOil() {
        return Oil;
    }

    public void setOil(List<String> oil) {
        Oil = oil;
    }

    public List<String> getNonVeg() {
        return NonVeg;
    }

    public void setNonVeg(List<String> nonVeg) {
        NonVeg = nonVeg;
    }

    public List<String> getBakery() {
        return Bakery;
    }

    public void setBakery(List<String> bakery) {
        Bakery = bakery;
    }

    public List<String> getPersonel() {
        return Personel;
    }

    public void setPersonel(List<String> personel) {
        Personel = personel;
    }
}
