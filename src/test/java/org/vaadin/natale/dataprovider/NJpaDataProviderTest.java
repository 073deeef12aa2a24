/*
 * Runs NJpaDataProvider against a BookRepository in a JPA test slice. setUp saves the same five
 * books before each test and builds a fresh provider. The tests cover counting and paging, filters
 * addressed by property name, sorting on plain and nested properties, saves and deletes that reach
 * the repository and notify listeners, and lazy caching. titles returns the fetched titles in the
 * provider's order. sortedTitles sorts them, so the filter checks do not depend on the order in
 * which rows are fetched.
 */
package org.vaadin.natale.dataprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vaadin.data.provider.Query;
import com.vaadin.data.provider.QuerySortOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.boot.test.autoconfigure.orm.jpa.TestEntityManager;
import org.springframework.test.context.ContextConfiguration;
import org.vaadin.natale.example.Book;
import org.vaadin.natale.example.BookRepository;
import org.vaadin.natale.example.ExampleApplication;
import org.vaadin.natale.example.Shelf;

@DataJpaTest
@ContextConfiguration(classes = ExampleApplication.class)
class NJpaDataProviderTest {

    @Autowired
    private BookRepository repository;

    @Autowired
    private TestEntityManager entityManager;

    private NJpaDataProvider<Book> provider;

    @BeforeEach
    void setUp() {
        ExampleApplication.saveBooks(repository);
        provider = new NJpaDataProvider<>(repository);
    }

    private List<String> titles(Query<Book, Void> query) {
        return provider.fetch(query).map(Book::getTitle).collect(Collectors.toList());
    }

    private List<String> sortedTitles() {
        return titles(new Query<>()).stream().sorted().collect(Collectors.toList());
    }

    @Test
    void countsRowsAndReturnsThePageAskedFor() {
        // With no sort orders, rows keep their insertion order; offset 1 and limit 2 give the
        // second and third saved books.
        assertEquals(5, provider.size(new Query<>()));
        assertEquals(List.of("Dune", "emma"), titles(new Query<>(1, 2, List.of(), null, null)));
    }

    @Test
    void filtersByPropertyName() {
        // A filter built from a property name alone gets its value later through the provider.
        provider.addFilter(new NFilter("shelf.room"));
        provider.setFilterValueByPropertyName("shelf.room", "attic");
        assertEquals(List.of("Beloved", "The Hobbit"), sortedTitles());
        assertEquals(2, provider.size(new Query<>()));

        provider.setFilterModeByPropertyName("shelf.room", NFilterMode.NOT_EQUALS);
        assertEquals(List.of("Dune", "On the Road", "emma"), sortedTitles());

        // An empty value stops the filter from restricting rows, so all 5 are counted again.
        provider.setFilterValueByPropertyName("shelf.room", "");
        assertEquals(5, provider.size(new Query<>()));

        provider.setFilterValueByPropertyName("shelf.room", "attic");
        // Removing by name drops the filter even though its value is set.
        provider.removeFilterByPropertyName("shelf.room");
        assertEquals(5, provider.size(new Query<>()));

        // Case is ignored, so "THE" matches "The Hobbit" and "On the Road".
        provider.addFilter(new NFilter("title", "THE"));
        assertEquals(2, provider.size(new Query<>()));
        provider.clearAllFilters();
        assertEquals(5, provider.size(new Query<>()));

        // Ulysses has no shelf; the fetch below leaves it out instead of failing on its null
        // shelf.
        repository.save(new Book("Ulysses", 730, null));
        provider.addFilter(new NFilter("shelf.room", "attic"));
        assertEquals(List.of("Beloved", "The Hobbit"), sortedTitles());
    }

    @Test
    void setFilterBesideAnUnsetOne() {
        // The pages filter has no value yet and must not narrow the result.
        provider.addFilter(new NFilter("title"));
        provider.addFilter(new NFilter("pages"));
        provider.setFilterValueByPropertyName("title", "THE");
        assertEquals(List.of("On the Road", "The Hobbit"), sortedTitles());

        provider.setFilterModeByPropertyName("title", NFilterMode.NOT_CONTAINS);
        assertEquals(List.of("Beloved", "Dune", "emma"), sortedTitles());

        // The expected result holds only if this title filter takes the place of the NOT_CONTAINS
        // one, since "On the Road" contains "the". Of the titles with an 'o', only "The Hobbit"
        // (310) fails pages >= 320.
        provider.addFilter(new NFilter("title", "o"));
        provider.setFilterValueByPropertyName("pages", 320);
        provider.setFilterModeByPropertyName("pages", NFilterMode.GREATER_OR_EQUAL);
        assertEquals(List.of("Beloved", "On the Road"), sortedTitles());
        assertEquals(2, provider.size(new Query<>()));
    }

    @Test
    void saveAndDeleteReachTheRepositoryAndNotifyListeners() {
        List<Object> events = new ArrayList<>();
        // save and delete each add one event, and refreshItem adds a third.
        provider.addDataProviderListener(events::add);

        Book book = new Book("Ulysses", 730, new Shelf("study"));
        provider.save(book);
        assertEquals(6, repository.count());
        assertEquals(6, provider.size(new Query<>()));

        provider.delete(book);
        assertEquals(5, repository.count());
        assertEquals(2, events.size());

        // Index 1 is Dune by insertion order. Once detached, the rename reaches the database only
        // if refreshItem writes it. flush and clear make findAll read the row anew.
        Book dune = repository.findAll().get(1);
        entityManager.detach(dune);
        dune.setTitle("Dune Messiah");
        provider.refreshItem(dune);
        entityManager.flush();
        entityManager.clear();
        assertEquals("Dune Messiah", repository.findAll().get(1).getTitle());
        assertEquals(3, events.size());
    }

    @Test
    void sortsByTheFirstOrderThatTellsRowsApart() {
        // The expected order puts lowercase "emma" after every capitalized title.
        assertEquals(List.of("Beloved", "Dune", "On the Road", "The Hobbit", "emma"),
                titles(new Query<>(0, 5, QuerySortOrder.asc("title").build(), null, null)));
        // Pages descending: 474, 412, 324, 320, 310.
        assertEquals(List.of("emma", "Dune", "Beloved", "On the Road", "The Hobbit"),
                titles(new Query<>(0, 5, QuerySortOrder.desc("pages").build(), null, null)));

        repository.save(new Book("Ulysses", 730, null));
        // The null room of Ulysses comes first. The title descending order then breaks the tie
        // between the two attic books.
        assertEquals(List.of("Ulysses", "The Hobbit", "Beloved", "emma", "On the Road", "Dune"),
                titles(new Query<>(0, 6, QuerySortOrder.asc("shelf.room").thenDesc("title").build(), null, null)));
    }

    @Test
    void lazyModeServesCachedRowsUntilRefreshAll() {
        // In lazy mode the provider keeps serving its cached rows, so a row saved straight to the
        // repository stays unseen until refreshAll.
        provider.setLazy(true);
        repository.save(new Book("Ulysses", 730, new Shelf("study")));
        assertEquals(5, provider.size(new Query<>()));

        provider.refreshAll();
        assertEquals(6, provider.size(new Query<>()));
    }
}
