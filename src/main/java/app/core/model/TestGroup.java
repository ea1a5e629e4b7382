package app.core.model;

public class TestGroup {
}
