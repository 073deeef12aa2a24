/*
 * Starts a Spring Boot context, saves five books and prints what NJpaDataProvider returns: the row
 * count, the first three rows sorted by shelf room and then by title descending, and the rows that
 * pass two filters. It then closes the context. saveBooks is also called by NJpaDataProviderTest
 * before each test, so the example and the tests see the same rows.
 */
package org.vaadin.natale.example;

import com.vaadin.data.provider.Query;
import com.vaadin.data.provider.QuerySortOrder;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.vaadin.natale.dataprovider.NFilter;
import org.vaadin.natale.dataprovider.NFilterMode;
import org.vaadin.natale.dataprovider.NJpaDataProvider;

/**
 * The example: starts Spring Boot on in-memory H2, saves a few books and reads them through
 * {@link NJpaDataProvider}.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        BookRepository repository = context.getBean(BookRepository.class);
        saveBooks(repository);

        NJpaDataProvider<Book> provider = new NJpaDataProvider<>(repository);
        System.out.println("Row count: " + provider.size(new Query<>()));

        System.out.println("First 3 rows by shelf.room ascending, then title descending:");
        // Offset 0 and limit 3 give The Hobbit and Beloved (attic, titles descending), then emma
        // (cellar).
        provider.fetch(new Query<>(0, 3, QuerySortOrder.asc("shelf.room").thenDesc("title").build(), null, null))
                .forEach(System.out::println);

        // With both filters in force, Beloved (324) and On the Road (320) are printed. The Hobbit
        // has an 'o' but only 310 pages.
        provider.addFilter(new NFilter("pages", 320, NFilterMode.GREATER_OR_EQUAL));
        provider.addFilter(new NFilter("title", "o"));
        System.out.println("Rows with pages >= 320 and a title containing 'o':");
        provider.fetch(new Query<>()).forEach(System.out::println);

        // Closing the context stops the application once the output is printed.
        context.close();
    }

    /**
     * Saves the example's books.
     *
     * @param repository the repository
     */
    public static void saveBooks(BookRepository repository) {
        // The save order matters: the tests rely on Dune being second and emma third. The page
        // counts 310, 320 and 324 lie on both sides of the 320 threshold that the filters use.
        repository.save(new Book("The Hobbit", 310, new Shelf("attic")));
        repository.save(new Book("Dune", 412, new Shelf("study")));
        repository.save(new Book("emma", 474, new Shelf("cellar")));
        repository.save(new Book("Beloved", 324, new Shelf("attic")));
        repository.save(new Book("On the Road", 320, new Shelf("hall")));
    }
}
