package app.ui;

public class TestItem2 {
}
