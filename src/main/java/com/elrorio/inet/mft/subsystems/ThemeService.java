package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

import java.util.List;

public interface ThemeService extends Repository {
    List<String> listThemes(String scope, String... args) throws ProcessingException;

    List<String> listThemeNames(String scope, String name, String... args) throws ProcessingException;

    WebTheme getTheme(String scope, String name) throws ProcessingException;

    WebTheme findTheme(String scope, String name, String... args) throws ProcessingException;

    Page<WebTheme> pageThemes(String scope, PageRequest pageRequest, String... args) throws ProcessingException;

    Page<WebTheme> pageThemesFiltered(String scope, PageRequest pageRequest, String filter, String... args) throws ProcessingException;

    WebTheme getThemeVersion(String scope, String name, String version, String... args) throws ProcessingException;

    long countThemes(String scope, String name, String... args) throws ProcessingException;

    WebTheme saveTheme(String scope, WebTheme theme) throws ProcessingException;

    WebTheme updateTheme(String scope, WebTheme theme) throws ProcessingException;

    void applyTheme(String scope, String name, String... args) throws ProcessingException;

    void deleteTheme(String scope) throws ProcessingException;

    void clear() throws ProcessingException;
}
