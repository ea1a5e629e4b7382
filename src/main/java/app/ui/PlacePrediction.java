package app.ui;

public class PlacePrediction {
}
