package org.vaadin.natale.example;

import jakarta.persistence.Embeddable;

/**
 * The shelf a book stands on; embedded in {@link Book}, so {@code shelf.room} is a nested property.
 */
@Embeddable
public class Shelf {
    private String room;

    /**
     * JPA needs a no-argument constructor to build the embedded value.
     */
    protected Shelf() {
    }

    public Shelf(String room) {
        this.room = room;
    }

    public String getRoom() {
        return room;
    }
}
