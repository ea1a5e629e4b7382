package app.ui;

public class ServiceTotal {
}
