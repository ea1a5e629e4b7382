package app.ui.model;

public class TestSummary {
}
