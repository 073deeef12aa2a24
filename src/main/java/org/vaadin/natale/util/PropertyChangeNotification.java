package org.vaadin.natale.util;

import java.beans.PropertyChangeListener;

/**
 * Implemented by objects that notify registered listeners about property
 * changes.
 */
public interface PropertyChangeNotification {
    
    /**
     * Listeners receive java.beans.PropertyChangeEvent objects when a property changes.
     */
    void addPropertyChangeListener(PropertyChangeListener propertyChangeListener);
    
    /**
     * Removes a listener previously passed to addPropertyChangeListener.
     */
    void removePropertyChangeListener(PropertyChangeListener pc);

}
