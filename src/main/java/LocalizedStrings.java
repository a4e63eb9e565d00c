/**
 * Holds every user-visible text for one language, chosen once in the constructor: the exact string
 * "Russian" selects the Russian set and any other value selects the English set. Each final field
 * is assigned in both branches. The constructor stores the object in the static instance through
 * which the screens read their titles, labels and messages, so it has to be built before any of
 * them. Number formatting data and a flag marking the Russian set sit beside the texts.
 */
public class LocalizedStrings {
    /**
     * Six entries in both languages, in the same order, so a given index names the same item in
     * either.
     */
    final String[] mainMenu;
    /**
     * Five entries with new purchase first; unlike mainMenu, it has no settings item.
     */
    final String[] purchaseMenu;
    /**
     * Default shop names: eleven in Russian and four in English, each list ending with a catch-all
     * for other shops.
     */
    final String[] shopNames;
    final String spentLabel;
    final String invalidNumberMessage;
    final String newPurchase;
    final String addShop;
    final String editShop;
    final String description;
    final String analysis;
    final String error;
    final String warning;
    final String update;
    final String delete;
    final String enter;
    final String select;
    final String back;
    final String add;
    final String quit;
    final String diagram;
    final String search;
    final String nothingFound;
    final String shopHasPurchases;
    final String searchResults;

    final String econometer;
    final String location;
    final String noData;
    final String months;
    final String shops;
    final String shopName;
    final String weeks;
    final String week; 

    final String allExpensesForPeriod;
    final String averageMonthExpenses;
    final String averageWeekExpenses;
    final String lastMonthExpenses;
    final String lastWeekExpenses;
    final String mostExpensivePurchase;
    final String averagePurchase;

    /**
     * Twelve short month names, with January at index 0 in both languages.
     */
    final String[] monthNames;
    /**
     * Seven entries; the Russian set starts with Monday and the English set with Sunday.
     */
    final String[] weekdayNames;

    final String precision;
    /**
     * Two entries: the main unit name, then the fractional unit name.
     */
    final String[] currencyUnits;
    final char decimalSeparator;
    final String currencySymbol;
    final String currency;
    final String removeOldDataPrompt;

    final boolean russian;

    LocalizedStrings(String language) {
        instance = this;
        // Calling equals on the literal means a null language picks English instead of throwing.
        if ("Russian".equals(language)) {
            mainMenu = new String[] { "Магазины", "Недели", "Месяцы", "Анализ", "Поиск", "Настройки" };
            purchaseMenu = new String[] { "Новая покупка", "Недели", "Месяцы", "Анализ", "Поиск" };
            shopNames = new String[] { "Рынок", "Ларёк", "Перекрёсток", "Рамстор", "Пэтерсон", "Седьмой континент",
                                       "Ашан", "IKEA", "Твой дом", "Пятёрочка", "другое" };
            // spentLabel titles the price field, and invalidNumberMessage is the alert shown when
            // that price is rejected.
            spentLabel = "Потрачено";
            invalidNumberMessage = "Недопустимый формат числа";
            newPurchase = "Новая покупка";
            addShop = "Добавить магазин";
            editShop = "Изменить магазин";
            description = "Описание";
            analysis = "Анализ";
            error = "Ошибка";
            warning = "Ошибка";
            update = "Изменить";
            delete = "Удалить";
            enter = "Ввод";
            add = "Добавить";
            back = "Назад";
            quit = "Выход";
            diagram = "График";
            search = "Поиск";
            select = "Выбрать";

            econometer = "Эконометр";
            // location labels the shop line of the new purchase form.
            location = "Место покупки";
            noData = "Не достаточно данных";
            // shopHasPurchases is the alert text shown when deleting a shop that still has
            // purchases.
            shopHasPurchases = "В этом магазине были сделаны покупки";
            nothingFound = "Ничего не найдено";
            searchResults = "Результаты поиска";
            months = "Месяцы";
            shops = "Магазины";
            // shopName labels the name field of the shop edit form; weeks titles the weekly list
            // and week titles the per-day list.
            shopName = "Название";
            weeks = "Недели";
            week = "Неделя";

            // Each of these prefixes ends with a space, so a value can be appended to it directly.
            allExpensesForPeriod = "Всего потрачено за период ";
            averageMonthExpenses = "Средние ежемесячные траты: ";
            averageWeekExpenses = "Средние еженедельные траты: ";
            lastMonthExpenses = "За последний месяц: ";
            lastWeekExpenses = "За последнюю неделю: ";
            mostExpensivePurchase = "Самая дорогая покупка: ";
            averagePurchase = "В среднем: ";

            monthNames = new String[] { "Янв", "Фев", "Мар", "Апр", "Май", "Июн",
                                        "Июл", "Авг", "Сен", "Окт", "Ноя", "Дек" };
            weekdayNames = new String[] { "Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс" };

            // precision and currency are labels, while currencyUnits and currencySymbol hold the
            // unit words and the short symbol.
            precision = "Точность";
            currencyUnits = new String[] { "рубль", "копейка" };
            // Both languages use '.' as the separator; any parser of typed amounts must accept
            // whichever separator is active here.
            decimalSeparator = '.';
            currencySymbol = "руб";
            currency = "Валюта";
            removeOldDataPrompt = "Удалить данные старше чем";
            russian = true;
        } else {
            mainMenu = new String[] { "Shops", "Weeks", "Months", "Analysis", "Search", "Settings" };
            purchaseMenu = new String[] { "New purchase", "Weeks", "Months", "Analysis", "Search" };
            shopNames = new String[] { "Nearest supermarket", "ASHAN", "IKEA", "others" };

            spentLabel = "Price";
            invalidNumberMessage = "Price is not valid";
            newPurchase = "New purchase";
            addShop = "Add shop";
            editShop = "Edit shop";
            description = "Description";
            analysis = "Analysis";
            error = "Error";
            warning = "Warning";
            update = "Update";
            delete = "Delete";
            enter = "Enter";
            back = "Back";
            quit = "Quit";
            add = "Add";
            diagram = "Diagram";
            search = "Search";
            select = "Select";

            econometer = "Econometer";
            location = "Location";
            noData = "No data";
            shopHasPurchases = "Some purchase were made in this shop";
            nothingFound = "Pattern not found";
            searchResults = "Search results";
            months = "Months";
            shops = "Shops";
            shopName = "Shop name";
            weeks = "Weeks";
            week = "Week";

            allExpensesForPeriod = "All expenses for period ";
            averageMonthExpenses = "Average month expenses: ";
            averageWeekExpenses = "Average week expenses: ";
            lastMonthExpenses = "Expenses for last month: ";
            lastWeekExpenses = "Expenses for last week: ";
            mostExpensivePurchase = "Most expensive purchase: ";
            averagePurchase = "Average purchase:";

            monthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                                        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
            weekdayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

            precision = "Precision";
            currencyUnits = new String[] { "dollar", "cent" };
            decimalSeparator = '.';
            // English leaves this flag false and differs in weekday order, so checks
            // for Russian-specific formatting should test this flag.
            russian = false;
            currencySymbol = "$";
            currency = "Currency";
            removeOldDataPrompt = "Remove data older than";
        }
    }
    /**
     * Set by the most recent constructor call and null until then; the screens read all their
     * texts through it.
     */
    static LocalizedStrings instance;
}
