package org.vaadin.natale.example;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The example repository that {@link org.vaadin.natale.dataprovider.NJpaDataProvider} reads.
 */
public interface BookRepository extends JpaRepository<Book, Long> {
}
