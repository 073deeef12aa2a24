/*
 * A JPA entity with a title, a page count and an embedded Shelf, whose room is the nested property
 * shelf.room that the provider filters and sorts on.
 */
package org.vaadin.natale.example;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

/**
 * The example entity.
 */
@Entity
public class Book {
    /**
     * The id is generated when the book is saved, so a book built by the public constructor has
     * none until then.
     */
    @Id
    @GeneratedValue
    private Long id;

    private String title;

    private Integer pages;

    @Embedded
    private Shelf shelf;

    /**
     * The no-argument constructor is for JPA.
     */
    protected Book() {
    }

    public Book(String title, Integer pages, Shelf shelf) {
        this.title = title;
        this.pages = pages;
        this.shelf = shelf;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getPages() {
        return pages;
    }

    public Shelf getShelf() {
        return shelf;
    }

    @Override
    public String toString() {
        // A book saved without a shelf prints a null room instead of throwing.
        return title + " / " + pages + " / " + (shelf == null ? null : shelf.getRoom());
    }
}
