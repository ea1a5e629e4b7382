package app.ui;

public class Accession {
}
